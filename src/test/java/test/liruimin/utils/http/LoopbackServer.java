/*
 * Each request to any path becomes a Call holding its method, URI, headers and UTF-8 body, and the
 * constructor's function chooses the reply text and may change the call's status before it is
 * sent. The call is appended to calls after the function returns but before the response is
 * written. A client that has received its reply therefore always finds its request already
 * recorded. Tests create the server, build addresses with url, and close it when done.
 */
package test.liruimin.utils.http;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/** Test helper: an HTTP server on 127.0.0.1 (ephemeral port) that records requests and answers through the test. */
public class LoopbackServer implements AutoCloseable {

    public static class Call {
        public String method, uri, body;
        public Headers headers;
        public int status = 200;
    }

    /**
     * Copy-on-write because the server thread appends while the test thread reads.
     */
    public final List<Call> calls = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public LoopbackServer(Function<Call, String> answer) throws IOException {
        // Backlog 0 asks for the system default. With no executor set, the default one runs every
        // handler on the server's own thread, so requests are handled one at a time.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Call call = new Call();
            call.method = exchange.getRequestMethod();
            call.uri = exchange.getRequestURI().toString();
            call.headers = exchange.getRequestHeaders();
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            try (InputStream is = exchange.getRequestBody()) {
                is.transferTo(in);
            }
            call.body = in.toString(StandardCharsets.UTF_8);
            byte[] out = answer.apply(call).getBytes(StandardCharsets.UTF_8);
            calls.add(call);
            exchange.sendResponseHeaders(call.status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
