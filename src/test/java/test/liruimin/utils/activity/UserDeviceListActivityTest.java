/*
 * Points UserDeviceListActivity at a LoopbackServer through the url and token extras, and waits
 * for the request and the relayout before reading rows. The server answers code 0 with three
 * devices for token "tk" and code 401 for any other token. One test therefore covers the mapping
 * of platforms 1, 2 and 0 to Android, iOS and 未知 (unknown), the formatted login time, and an empty
 * list on error.
 */
package test.liruimin.utils.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static test.liruimin.utils.DeviceHost.waitFor;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import test.liruimin.utils.R;
import test.liruimin.utils.http.LoopbackServer;

/** The bound devices are fetched with the token and listed; a non-zero code lists none. */
@RunWith(RobolectricTestRunner.class)
public class UserDeviceListActivityTest {

    private static final long LOGIN = 1_700_000_000_000L;

    private static RecyclerView open(LoopbackServer server, String token) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDeviceListActivity.class)
                .putExtra("url", server.url("/devices")).putExtra("token", token);
        // Counting calls first lets the wait tell this activity's request apart from earlier ones.
        // The helper then waits until OkGo has no running call, and finally until no layout pass
        // is pending, so the child views match the response.
        int before = server.calls.size();
        RecyclerView rv = Robolectric.buildActivity(UserDeviceListActivity.class, intent).setup().get()
                .findViewById(R.id.recyclerView);
        waitFor(() -> server.calls.size() > before && OkGo.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        waitFor(() -> !rv.isLayoutRequested());
        return rv;
    }

    private static String text(RecyclerView rv, int row, int id) {
        return ((TextView) rv.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void listsDevicesOfTheTokenAndNoneOnError() throws Exception {
        try (LoopbackServer server = new LoopbackServer(call -> "tk".equals(call.headers.getFirst("token"))
                ? "{\"code\":0,\"data\":[{\"deviceName\":\"Pixel 8\",\"platform\":1,\"lastLoginTime\":" + LOGIN + "},"
                + "{\"deviceName\":\"iPhone\",\"platform\":2,\"lastLoginTime\":" + LOGIN + "},"
                + "{\"deviceName\":\"Pad\",\"platform\":0,\"lastLoginTime\":" + LOGIN + "}]}"
                : "{\"code\":401,\"msg\":\"token expired\"}")) {
            RecyclerView rv = open(server, "tk");
            assertEquals("GET", server.calls.get(0).method);
            assertEquals(3, rv.getChildCount());
            assertEquals("Pixel 8", text(rv, 0, R.id.tv_name));
            assertEquals("Android", text(rv, 0, R.id.tv_platform));
            assertEquals("iOS", text(rv, 1, R.id.tv_platform));
            assertEquals("未知", text(rv, 2, R.id.tv_platform));
            // The expected time is computed rather than written out, because the yyyy-MM-dd HH:mm
            // text of LOGIN depends on the machine's default time zone.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(LOGIN));
            assertTrue(text(rv, 0, R.id.tv_time).startsWith("上次登录时间：" + time));

            // Token "old" gets the 401 answer, and a non-zero code has to leave the list with no
            // rows.
            assertEquals(0, open(server, "old").getChildCount());
        }
    }
}
