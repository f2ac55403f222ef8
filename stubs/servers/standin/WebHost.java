// Stand-in for the web hosts the app names in its code, which stubs/hosts points at 127.0.0.1: one HTTP
// server on 127.0.0.1:80 that answers by Host header and path from a small route table.
// d2.gateway-discovery.example: the HTTP gateway discovery (POST /vg-discovery -> the stand-in gateway);
// listings.example: the EPG listing service (probe "/", /epg/[<operatorid>/]<serviceid>.xml, two days);
// r.reports.example and r.stats.example: the report GETs (/report?<Base64>), recorded for tests.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class WebHost {
    /** Answers one request to a route; null means 404. */
    public interface Route {
        byte[] answer(HttpExchange ex, byte[] body) throws Exception;
    }

    private final Gateway gateway;
    /** "host path-prefix" -> route; the longest matching prefix wins. */
    private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
    private final Map<String, List<byte[]>> reports = new ConcurrentHashMap<String, List<byte[]>>();
    private HttpServer server;
    private ExecutorService executor;

    public WebHost(Gateway gateway) {
        this.gateway = gateway;
        route("d2.gateway-discovery.example", "/vg-discovery", (ex, body) -> discovery(body));
        route("listings.example", "/", (ex, body) -> listing(ex.getRequestURI().getPath()));
        route("r.reports.example", "/report", (ex, body) -> report(ex));
        route("r.stats.example", "/report", (ex, body) -> report(ex));
    }

    public void route(String host, String pathPrefix, Route route) {
        routes.put(host + " " + pathPrefix, route);
    }

    public void start() throws IOException {
        executor = Executors.newCachedThreadPool();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The Base64-decoded payloads of the report GETs that reached this host, oldest first. */
    public List<byte[]> reports(String host) {
        List<byte[]> list = reports.get(host);
        return list == null ? new ArrayList<byte[]>() : new ArrayList<byte[]>(list);
    }

    private void handle(HttpExchange ex) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
        String path = ex.getRequestURI().getPath();
        String best = null;
        for (String key : routes.keySet()) {
            if (key.startsWith(host + " ") && path.startsWith(key.substring(host.length() + 1))
                    && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        byte[] body;
        try {
            body = best == null ? null : routes.get(best).answer(ex, Gateway.readAll(ex.getRequestBody()));
        } catch (Exception e) {
            body = null;
        }
        if (body == null) {
            body = "not found".getBytes(StandardCharsets.US_ASCII);
            ex.sendResponseHeaders(404, body.length);
        } else {
            ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        }
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** Body: 01, i16 length 8, float32 longitude, float32 latitude (big-endian). */
    private byte[] discovery(byte[] body) {
        ByteBuffer in = ByteBuffer.wrap(body);
        if (body.length != 11 || in.get() != 1 || in.getShort() != 8 || gateway == null) {
            return null;
        }
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<items><item type=\"vg\" ip=\"" + gateway.host() + "\" port=\""
                + gateway.port() + "\" mac=\"" + gateway.property("mac") + "\"/></items>\n").getBytes(StandardCharsets.UTF_8);
    }

    private byte[] listing(String path) throws IOException {
        if ("/".equals(path)) {
            return "EPG listings\n".getBytes(StandardCharsets.US_ASCII);
        }
        String[] parts = path.split("/");
        if (gateway == null || !path.endsWith(".xml") || !"epg".equals(parts[1]) || parts.length < 3 || parts.length > 4
                || (parts.length == 4 && !parts[2].equals(gateway.property("operatorid")))) {
            return null;
        }
        String file = parts[parts.length - 1];
        String xml = gateway.epgDocument(file.substring(0, file.length() - 4), 2);
        return xml == null ? null : ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8);
    }

    private byte[] report(HttpExchange ex) {
        String query = ex.getRequestURI().getRawQuery();
        byte[] payload = Base64.getDecoder().decode(query == null ? "" : query);
        if (payload.length == 0) {
            return null;
        }
        String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "").toLowerCase();
        reports.computeIfAbsent(host, h -> new CopyOnWriteArrayList<byte[]>()).add(payload);
        return "OK".getBytes(StandardCharsets.US_ASCII);
    }
}
