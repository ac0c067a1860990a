/*
 * Tests MessageListActivity against the Vendor rule's server, and by feeding replies straight to
 * requestSuccess. The first test signs in through MainActivity to get a uniqueId and adds one
 * message for that id on the server. It then waits for the list to show that message. The second
 * stops the server and calls requestSuccess by hand to show which replies fill the list and which
 * empty it.
 */
package com.velretix.identification.photo;

import static org.junit.Assert.assertEquals;
import static test.liruimin.utils.DeviceHost.waitFor;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.velretix.identification.photo.activity.MessageListActivity;
import com.velretix.identification.photo.bean.SpBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The message list fetches the signed-in user's messages. */
@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest {

    @Rule
    public final TestUi.Vendor vendor = new TestUi.Vendor();

    @Test
    public void listsTheUsersMessages() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> !SPUtils.getInstance().getString(SpBean.uniqueId).isEmpty());
        // Only the stored uniqueId is needed after sign-in, so MainActivity is destroyed here.
        main.destroy();
        // The message is added before the list screen is built, since the list is expected to fill
        // without any further action.
        vendor.server.addMessage(SPUtils.getInstance().getString(SpBean.uniqueId), "制作完成", "您的证件照已生成");

        MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        TestUi.idle();
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title);
        assertEquals("制作完成", title.getText().toString());
    }

    @Test
    public void onlyReplyOneWithCodeZeroFillsTheList() {
        // Stopped so that no live reply reaches requestSuccess while the test calls it by hand.
        vendor.server.stop();
        MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        String messages = "{\"code\":0,\"data\":[{\"title\":\"t\",\"content\":\"c\",\"createTime\":1}]}";
        // The second argument is the request id. Id 2 leaves the list empty even with code 0, and
        // id 1 with code 0 fills it. A later id 1 reply with a non-zero code empties it again.
        activity.requestSuccess(messages, 2);
        assertEquals(0, list.getAdapter().getItemCount());
        activity.requestSuccess(messages, 1);
        assertEquals(1, list.getAdapter().getItemCount());
        activity.requestSuccess("{\"code\":401,\"msg\":\"请先登录\"}", 1);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
