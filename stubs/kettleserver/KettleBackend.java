package kettleserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the data SDK's backend (its API, the gender look-up and the location-aggregation
 * store, which can't be reached here): a small HTTP server on 127.0.0.1 (JDK HttpServer) at a free
 * or given port. It serves the configuration and remote messages it was given, answers gender
 * look-ups from the names table it was given (404 for a name the table lacks), and accepts and
 * keeps every event posted (gzip bodies unpacked) so that a caller can read them back. Given a
 * status for a path it answers that status there; with registration required it answers 511 to a
 * device (Device-Id header) until that device has sent its Privacy event. The SDK is pointed at it
 * by the setting kettle.server = {@link #url()}. Run alone: KettleBackend [port [configuration.json]].
 */
public class KettleBackend implements Closeable {

    /** One accepted request: its method, path, Device-Id header and body (unpacked). */
    public static final class Request {
        public final String method;
        public final String path;
        public final String deviceId;
        public final String body;

        Request(String method, String path, String deviceId, String body) {
            this.method = method;
            this.path = path;
            this.deviceId = deviceId;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + body;
        }
    }

    private final HttpServer server;
    private final List<Request> requests = new ArrayList<>();
    private final Map<String, String> genders = new ConcurrentHashMap<>();
    private final Map<String, Integer> statuses = new ConcurrentHashMap<>();
    private final Set<String> registered = ConcurrentHashMap.newKeySet();
    private volatile String configuration = "{}";
    private volatile String messages = "[]";
    private volatile boolean registrationRequired;

    public KettleBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base address to give the setting kettle.server. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void setConfiguration(String json) {
        configuration = json;
    }

    public void setMessages(String json) {
        messages = json;
    }

    /** The look-up of name answers with the text of answer, a gender's number as a rule. */
    public void setGender(String name, Object answer) {
        genders.put(name.toLowerCase(), String.valueOf(answer));
    }

    /** Every request whose path ends with pathEnd is answered with status (0 clears it). */
    public void setStatus(String pathEnd, int status) {
        if (status == 0) {
            statuses.remove(pathEnd);
        } else {
            statuses.put(pathEnd, status);
        }
    }

    public void setRegistrationRequired(boolean required) {
        registrationRequired = required;
        registered.clear();
    }

    /** The accepted requests whose path ends with pathEnd, oldest first. */
    public List<Request> requests(String pathEnd) {
        List<Request> found = new ArrayList<>();
        synchronized (requests) {
            for (Request request : requests) {
                if (request.path.endsWith(pathEnd)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    /** Waits up to timeoutMillis for an accepted request that matches. */
    public Request await(Predicate<Request> matches, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (requests) {
            while (true) {
                for (Request request : requests) {
                    if (matches.test(request)) {
                        return request;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                requests.wait(left);
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String deviceId = exchange.getRequestHeaders().getFirst("Device-Id");
        String body = read(exchange);
        int status = 200;
        String answer = "";
        for (Map.Entry<String, Integer> given : statuses.entrySet()) {
            if (path.endsWith(given.getKey())) {
                status = given.getValue();
            }
        }
        boolean registration = path.endsWith("/events/custom") && body.replace(" ", "").contains("\"type\":\"Privacy\"");
        if (status != 200) {
            answer = "";
        } else if (registrationRequired && !registration && !registered.contains(String.valueOf(deviceId))) {
            status = 511;
        } else if ("GET".equals(method)) {
            int namesAt = path.indexOf("/lookup/gender/names/");
            if (path.endsWith("/config")) {
                answer = configuration;
            } else if (path.endsWith("/messaging/messages")) {
                answer = messages;
            } else if (namesAt >= 0) {
                String name = URLDecoder.decode(path.substring(namesAt + 21), "UTF-8").toLowerCase();
                String gender = genders.get(name);
                status = gender == null ? 404 : 200;
                answer = gender == null ? "" : gender;
            } else {
                status = 404;
            }
        } else if (body.isEmpty() || !(body.startsWith("{") || body.startsWith("["))) {
            status = 400;
        } else {
            if (registration) {
                registered.add(String.valueOf(deviceId));
            }
            synchronized (requests) {
                requests.add(new Request(method, path, deviceId, body));
                requests.notifyAll();
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8").trim();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        KettleBackend backend = new KettleBackend(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        if (args.length > 1) {
            backend.setConfiguration(new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8));
        }
        System.out.println("kettle.server=" + backend.url());
    }
}
