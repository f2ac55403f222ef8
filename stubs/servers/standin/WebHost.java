// Stand-in for the web hosts the app names in its code, which stubs/hosts points at 127.0.0.1: one HTTP
// server on 127.0.0.1:80 that answers by Host header and path from a small route table.
// d2.gateway-discovery.example: the HTTP gateway discovery (POST /vg-discovery -> the stand-in gateway);
// listings.example: the EPG listing service (probe "/", /epg/[<operatorid>/]<serviceid>.xml, two days);
// r.reports.example and r.stats.example: the report GETs (/report?<Base64>), recorded for tests.
//
// m.update-host.example: the app's update host, /x-app.xml (x-nbpac, the version in stubs/data/update.properties)
// and the package it names, signed with stubs/data/update_signing_key.pem (see upgradePackage); and under
// /skins/ the online skins, one per folder of stubs/data/skins (skins.xml, each skin's files, and
// <name>/<name>.tar.gz, a gzip tar of its flat files).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class WebHost {
    /** Answers one request to a route; null means 404. */
    public interface Route {
        byte[] answer(HttpExchange ex, byte[] body) throws Exception;
    }

    private final Gateway gateway;
    /** "host path-prefix" -> route; the longest matching prefix wins. */
    private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
    private final Map<String, List<byte[]>> reports = new ConcurrentHashMap<String, List<byte[]>>();
    private volatile int updateVersion;
    private volatile PrivateKey updateKey;
    private HttpServer server;
    private ExecutorService executor;

    public WebHost(Gateway gateway) {
        this.gateway = gateway;
        route("m.update-host.example", "/", (ex, body) -> update(ex.getRequestURI().getPath()));
        route("d2.gateway-discovery.example", "/vg-discovery", (ex, body) -> discovery(body));
        route("listings.example", "/", (ex, body) -> listing(ex.getRequestURI().getPath()));
        route("r.reports.example", "/report", (ex, body) -> report(ex));
        route("r.stats.example", "/report", (ex, body) -> report(ex));
        route("m.update-host.example", "/skins/", (ex, body) -> skin(ex.getRequestURI().getPath().substring(7)));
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
        String host = host(ex);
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
            Gateway.send(ex, 404, "not found".getBytes(StandardCharsets.US_ASCII));
        } else {
            Gateway.send(ex, 200, body);
        }
    }

    /** The Host header without its port, in lower case. */
    private static String host(HttpExchange ex) {
        return String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
    }

    /** Sets the version the update host offers and the key it signs with (0, null: those of stubs/data). */
    public void setUpdate(int version, PrivateKey key) {
        updateVersion = version;
        updateKey = key;
    }

    private byte[] update(String path) throws Exception {
        int version = updateVersion;
        PrivateKey key = updateKey;
        if (version == 0) {
            Properties props = new Properties();
            try (FileInputStream in = new FileInputStream(new File(Gateway.DATA, "update.properties"))) {
                props.load(in);
            }
            version = Integer.parseInt(props.getProperty("version"));
        }
        if (key == null) {
            key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Gateway.pem("update_signing_key.pem")));
        }
        String entry = "client/NbpClient_" + version + ".stv";
        if ("/x-app.xml".equals(path)) {
            return Gateway.xml("<xapp>\n<app name=\"x-nbpac\" entry=\"" + entry + "\" version=\"" + version + "\"/>\n</xapp>\n");
        }
        return ("/" + entry).equals(path) ? upgradePackage(version, key) : null;
    }

    /**
     * The upgrade package: a 256-byte SHA1withRSA signature (the signed block ends in the SHA-1
     * of the rest), "NSTV", four zero bytes, the version as little-endian packed BCD, four bytes, and the APK:
     * a zip whose one stored entry makes it about 1.5 MiB, a size that is no whole number of megabytes.
     */
    static byte[] upgradePackage(int version, PrivateKey key) throws Exception {
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(apk)) {
            zip.setLevel(Deflater.NO_COMPRESSION);
            zip.putNextEntry(new ZipEntry("assets/filler.bin"));
            zip.write(new byte[3 << 19]);
        }
        String digits = String.format("%08d", version);
        ByteBuffer body = ByteBuffer.allocate(16 + apk.size()).put("NSTV".getBytes(StandardCharsets.US_ASCII)).putInt(0);
        for (int i = 3; i >= 0; i--) {
            body.put((byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16));
        }
        body.putInt(0).put(apk.toByteArray());
        Signature signature = Signature.getInstance(Gateway.RSA_SIGNATURE);
        signature.initSign(key);
        signature.update(body.array());
        return ByteBuffer.allocate(256 + body.capacity()).put(signature.sign()).put(body.array()).array();
    }

    /** Body: 01, i16 length 8, float32 longitude, float32 latitude (big-endian). */
    private byte[] discovery(byte[] body) {
        ByteBuffer in = ByteBuffer.wrap(body);
        if (body.length != 11 || in.get() != 1 || in.getShort() != 8 || gateway == null) {
            return null;
        }
        return Gateway.xml("<items><item type=\"vg\" ip=\"" + gateway.host() + "\" port=\"" + gateway.port() + "\" mac=\""
                + gateway.property("mac") + "\"/></items>\n");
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
        return xml == null ? null : Gateway.xml(xml);
    }

    private byte[] report(HttpExchange ex) {
        String query = ex.getRequestURI().getRawQuery();
        byte[] payload = Base64.getDecoder().decode(query == null ? "" : query);
        if (payload.length == 0) {
            return null;
        }
        reports.computeIfAbsent(host(ex), h -> new CopyOnWriteArrayList<byte[]>()).add(payload);
        return "OK".getBytes(StandardCharsets.US_ASCII);
    }

    /** path: "skins.xml", "<name>/<file>" or "<name>/<name>.tar.gz", relative to /skins/. */
    private byte[] skin(String path) throws IOException {
        File root = new File(Gateway.DATA, "skins");
        String[] names = root.list();
        Arrays.sort(names);
        if ("skins.xml".equals(path)) {
            StringBuilder xml = new StringBuilder("<skins>\n");
            for (String name : names) {
                xml.append("<skin name=\"").append(name).append("\" thumbnail=\"").append(name).append("/thumbnail.png\" resource=\"")
                        .append(name).append('/').append(name).append(".tar.gz\"/>\n");
            }
            return Gateway.xml(xml.append("</skins>\n").toString());
        }
        String[] parts = path.split("/");
        if (parts.length != 2 || !Arrays.asList(names).contains(parts[0])) {
            return null;
        }
        File dir = new File(root, parts[0]);
        if (!parts[1].equals(parts[0] + ".tar.gz")) {
            File file = new File(dir, parts[1]);
            return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        }
        return Gateway.tarGz(dir);
    }
}
