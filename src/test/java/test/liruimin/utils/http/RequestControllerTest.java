/*
 * Drives RequestController's post, get and uploadFile against a LoopbackServer, then checks both
 * what reached the server and what the listener reported. The listener turns each callback into a
 * string in events. requestStart is expected to fire synchronously inside the call, while success
 * or error comes later, so tests wait with awaitEvents for a running total. Each request adds two
 * events, so the totals grow 2, 4, 6. The server answers "echo " plus the method, with status 500
 * for any URI starting with /fail.
 */
package test.liruimin.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static test.liruimin.utils.DeviceHost.waitFor;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** RequestController's POST, GET and upload against a loopback server. */
@RunWith(RobolectricTestRunner.class)
public class RequestControllerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<String> events = new ArrayList<>();
    private LoopbackServer server;
    private RequestController controller;

    @Before
    public void setUp() throws Exception {
        server = new LoopbackServer(call -> {
            if (call.uri.startsWith("/fail")) call.status = 500;
            return "echo " + call.method;
        });
        controller = new RequestController(new RequestController.RequestListener() {
            @Override
            public void requestSuccess(String content, int id) {
                events.add("success " + id + " " + content);
            }

            @Override
            public void requestError(String content, int id) {
                events.add("error " + id);
            }

            @Override
            public void requestStart(int id) {
                events.add("start " + id);
            }
        }, RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Stops the server so each test's port is released; setUp makes a fresh one.
        server.close();
    }

    private void awaitEvents(int n) throws InterruptedException {
        waitFor(() -> events.size() >= n);
    }

    @Test
    public void postGetAndUploadReachServerWithTheirIds() throws Exception {
        controller.post(Collections.singletonMap("name", "张三"), server.url("/post"), "tk1", 7);
        // Read with no wait, so requestStart has to have run before post returns.
        assertEquals("start 7", events.get(0));
        awaitEvents(2);
        assertEquals("success 7 echo POST", events.get(1));
        LoopbackServer.Call post = server.calls.get(0);
        // The form body is expected as UTF-8 percent escapes, so non-ASCII values are encoded per
        // byte.
        assertEquals("name=%E5%BC%A0%E4%B8%89", post.body);
        assertEquals("tk1", post.headers.getFirst("token"));

        controller.get(Collections.singletonMap("page", "2"), server.url("/get"), "tk2", 8);
        awaitEvents(4);
        assertEquals("success 8 echo GET", events.get(3));
        LoopbackServer.Call get = server.calls.get(1);
        // GET carries its parameters in the query string, not in the body.
        assertEquals("/get?page=2", get.uri);
        assertEquals("tk2", get.headers.getFirst("token"));

        File file = tmp.newFile("photo.txt");
        Files.write(file.toPath(), "pixels".getBytes());
        controller.uploadFile(Collections.singletonMap("kind", "1"), server.url("/upload"), file, "file", 9);
        awaitEvents(6);
        assertEquals("success 9 echo POST", events.get(5));
        LoopbackServer.Call upload = server.calls.get(2);
        // The upload is a POST with a multipart body. It holds a file part, named by the fourth
        // argument and carrying the file's own name, plus each extra field.
        assertTrue(upload.headers.getFirst("Content-Type").startsWith("multipart/form-data"));
        assertTrue(upload.body.contains("name=\"file\"; filename=\"photo.txt\""));
        assertTrue(upload.body.contains("pixels"));
        assertTrue(upload.body.contains("name=\"kind\""));
    }

    @Test
    public void tokenHeaderOnlyWhenGiven() throws Exception {
        controller.post(null, server.url("/post"), "", 1);
        controller.get(null, server.url("/get"), null, 2);
        awaitEvents(4);
        // Both requests go out without waiting between them, so their order in calls is not fixed.
        // Applying the same check to both keeps the test independent of that order.
        assertFalse(server.calls.get(0).headers.containsKey("token"));
        assertFalse(server.calls.get(1).headers.containsKey("token"));
    }

    @Test
    public void failedPostAsksToCheckNetworkFailedGetDoesNot() throws Exception {
        controller.get(null, server.url("/fail"), null, 3);
        awaitEvents(2);
        assertEquals("error 3", events.get(1));
        // No toast at all so far: a failed GET is expected to report only through requestError.
        assertNull(ShadowToast.getLatestToast());

        controller.post(null, server.url("/fail"), null, 4);
        awaitEvents(4);
        assertEquals("error 4", events.get(3));
        // A failed POST is expected to also show the network-check toast.
        assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
    }
}
