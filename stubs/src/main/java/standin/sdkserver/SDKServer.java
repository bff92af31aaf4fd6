// Stand-in for the game's SDK server (sign-in, billing, real-name and the event log): a plain
// in-memory HTTP server on loopback, built on the JDK's com.sun.net.httpserver.
//
// Conventions:
// - Protocol: every call is a POST of a JSON body (plain text is fine) to a path such as
//   /v1/login/device; the answer is always HTTP 200 with {"code":0,"message":"success","data":{..}}
//   or, when a route throws ServerError, {"code":<its code>,"message":<its message>}. An unknown
//   path answers code 404. On the SDK side, areas call it through a Retrofit interface and
//   com.valderia.core.network.SDKServerClient (create + enqueue), which turns a non-zero code into
//   a BranelinSDKError in the "SDKErrorDomainSDKServer" domain.
// - Areas: each area is one class in this package implementing Routes: EventRoutes (the event
//   log), LoginRoutes, PaymentRoutes, RealNameRoutes and ArchiveRoutes. start() makes a fresh one
//   of each and calls register, where it adds its paths with route(...). Answers are computed from
//   the requests and the state, never canned.
// - State: state() is shared by all areas (ServerState: accounts, session tokens, the event log);
//   an area keeps any state of its own in its Routes object. All state is new at each start.
// - Handlers run one at a time on the server's thread.
// - Tests: start(port) with the port of the settings' sdk_host, stop() when done (the SDK's tests
//   use com.branelin.testing.SDKServerRule). A port still held by another run is waited for.
package standin.sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKServer {
    private static final long BIND_WAIT_MS = 120_000;
    private static SDKServer current;

    /** One area's routes. */
    public interface Routes {
        void register(SDKServer server);
    }

    /** One path's handler: returns the answer's data (null for none); any other exception answers 500. */
    public interface Route {
        JSONObject handle(Request request) throws Exception;
    }

    /** A refusal the SDK sees as a server error with this code and message. */
    public static class ServerError extends Exception {
        public final int code;

        public ServerError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static class Request {
        /** The Host header: the address the SDK reached the server at. */
        public final String host;
        public final String body;

        Request(String host, String body) {
            this.host = host;
            this.body = body;
        }

        /** The body as a JSON object ({} when empty); refused with code 400 when it is no JSON. */
        public JSONObject json() throws ServerError {
            try {
                return body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
            } catch (JSONException e) {
                throw new ServerError(400, "bad request body");
            }
        }
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final ServerState state = new ServerState();
    private HttpServer http;

    private SDKServer() {
    }

    /** Starts a fresh server on loopback at port, stopping one still running. */
    public static synchronized SDKServer start(int port) throws IOException {
        stop();
        SDKServer server = new SDKServer();
        for (Routes area : new Routes[] {new EventRoutes(), new LoginRoutes(), new PaymentRoutes(), new RealNameRoutes(), new ArchiveRoutes()}) {
            area.register(server);
        }
        server.http = bind(port);
        server.http.createContext("/", server::serve);
        server.http.start();
        current = server;
        return server;
    }

    public static synchronized void stop() {
        if (current != null) {
            current.http.stop(0);
            current = null;
        }
    }

    public ServerState state() {
        return state;
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    private static HttpServer bind(int port) throws IOException {
        long deadline = System.currentTimeMillis() + BIND_WAIT_MS;
        while (true) {
            try {
                return HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (BindException e) {
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ie) {
                    throw new IOException(ie);
                }
            }
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String answer;
        try {
            String path = exchange.getRequestURI().getPath();
            Route route = routes.get(path);
            if (route == null) {
                throw new ServerError(404, "no such path: " + path);
            }
            JSONObject data = route.handle(new Request(exchange.getRequestHeaders().getFirst("Host"), read(exchange.getRequestBody())));
            answer = answer(0, "success").put("data", data == null ? new JSONObject() : data).toString();
        } catch (ServerError e) {
            answer = answer(e.code, e.getMessage()).toString();
        } catch (Exception e) {
            answer = answer(500, String.valueOf(e)).toString();
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject answer(int code, String message) {
        try {
            return new JSONObject().put("code", code).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
