// Stand-in for the home TV gateway box on the LAN (the device can't be had here): one HTTP server
// answering /status.xml, /x.xml, /version.xml, /epg.xml, /epg/<id>.xml, /x-app.xml, /pay.xml, the ad
// package, the VOD page /vod/index.html, POST /getkey, the backup-discovery document
// /backup/<operatorid>.xml, channel logos and each channel's HLS playlist, key and segments. Answers
// are computed from the request, the files in stubs/data and the state kept here (for the accounts of
// a business server it is given, that server's state). Clear and AES-128 channels only (no CHACHA).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarOutputStream;

public final class Gateway {
    public static final File DATA = new File("stubs/data");
    /** The RSA padding and signature of the app's auth/Crypto, as util/RsaUtils names them. */
    static final String RSA_CIPHER = "RSA/ECB/PKCS1Padding";
    static final String RSA_SIGNATURE = "SHA1withRSA";
    private static final int SEGMENT_SECONDS = 2;
    private static final Pattern SEGMENT = Pattern.compile("Seg(\\d{8})\\.ts");

    private final String host = "127.0.0.1";
    private final int port;
    private final Properties props = new Properties();
    /** serviceid -> { category, serviceid, servicename, kind, content key hex } */
    private final Map<String, String[]> channels = new LinkedHashMap<String, String[]>();
    private final Map<String, byte[]> authKeys = new HashMap<String, byte[]>();
    private final Map<String, String> accounts = new ConcurrentHashMap<String, String>();
    private final Set<String> paid = ConcurrentHashMap.newKeySet();
    private final Set<String> malformed = ConcurrentHashMap.newKeySet();
    private final Set<String> unbound = ConcurrentHashMap.newKeySet();
    private final RSAPublicKey clientKey;
    private final SecureRandom random = new SecureRandom();
    private volatile String basicAuth;
    private volatile String payActionUrl = "http://127.0.0.1:8080/stv";
    private volatile String payProvider = "STV";
    /** The operator's platform that VIP queries and binds ask about its own accounts; null for none. */
    private volatile BusinessServer business;
    private byte[] adPackage;
    private String adVersion;
    private long startMillis;
    /** The paths asked for, oldest first. */
    public final List<String> requests = new CopyOnWriteArrayList<String>();
    private HttpServer server;
    private ExecutorService executor;

    /** Port 1000 is where the app looks after a multicast discovery. */
    public Gateway() throws Exception {
        this(1000);
    }

    public Gateway(int port) throws Exception {
        this.port = port;
        props.load(new InputStreamReader(new FileInputStream(new File(DATA, "gateway.properties")), StandardCharsets.UTF_8));
        for (String line : Files.readAllLines(new File(DATA, "channels.txt").toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] c = line.split("\\|", -1);
            channels.put(c[1], c);
            byte[] key = new byte[16];
            random.nextBytes(key);
            authKeys.put(c[1], key);
        }
        clientKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(pem("client_rsa_public.pem")));
    }

    public void start() throws IOException {
        adPackage = tarGz(new File(DATA, "ad"));
        Matcher m = Pattern.compile("<ads[^>]*version=\"(\\d+)\"").matcher(
                new String(Files.readAllBytes(new File(DATA, "ad/ADSchedule.xml").toPath()), StandardCharsets.UTF_8));
        adVersion = m.find() ? m.group(1) : "0";
        startMillis = System.currentTimeMillis();
        executor = Executors.newCachedThreadPool();
        server = HttpServer.create(new InetSocketAddress(port), 0);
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

    public String host() {
        return host;
    }

    public int port() {
        return port;
    }

    public String url() {
        return "http://" + host + ":" + port;
    }

    /** A value of stubs/data/gateway.properties (devid, mac, operatorid, ...). */
    public String property(String key) {
        return props.getProperty(key);
    }

    /** Test hook: another value for a fact of stubs/data/gateway.properties (e.g. miniversion). */
    public void setProperty(String key, String value) {
        props.setProperty(key, value);
    }

    /** Test hook: with a user, every request but POST /getkey needs these Basic credentials (else 401). */
    public void setBasicAuth(String user, String password) {
        basicAuth = user == null ? null
                : "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    /** Test hook: an account the gateway knows for VIP queries and device binding; unpaid at first. */
    public void addAccount(String account, String password) {
        accounts.put(account, password);
    }

    /**
     * The business server as the operator's platform: a VIP query or bind for an account it holds (and
     * addAccount doesn't) is answered from its password, bound devices and paid orders.
     */
    public void setBusinessServer(BusinessServer server) {
        business = server;
    }

    /** Test hook: only a test's own call marks an account paid. */
    public void setPaid(String account, boolean isPaid) {
        if (isPaid) {
            paid.add(account);
        } else {
            paid.remove(account);
        }
    }

    /** Test hook: VIP queries from this UDID get -54 (device not bound) until a bind from it succeeds. */
    public void unbindDevice(String udid) {
        unbound.add(udid);
    }

    /** Where pay.xml sends the app: the business server's base URL. */
    public void setPayActionUrl(String url) {
        payActionUrl = url;
    }

    /** The payment provider pay.xml names; any other than STV sends the app to the web cashier. */
    public void setPayProvider(String provider) {
        payProvider = provider;
    }

    /** Test hook: the answer for this path is cut in half (a malformed document) until switched off. */
    public void setMalformed(String path, boolean on) {
        if (on) {
            malformed.add(path);
        } else {
            malformed.remove(path);
        }
    }

    /** The 16-byte key /getkey hands out for an AES or VIP channel. */
    public byte[] authKey(String serviceId) {
        return authKeys.get(serviceId).clone();
    }

    /** The AES-128 key the channel's segments are encrypted with (its key file holds it XOR authKey). */
    public byte[] contentKey(String serviceId) {
        String hex = channels.get(serviceId)[4];
        byte[] key = new byte[16];
        for (int i = 0; i < 16; i++) {
            key[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return key;
    }

    /** The plain TS bytes of segment number seq (the same for every channel). */
    public static byte[] segment(long seq) throws IOException {
        return Files.readAllBytes(new File(DATA, "ts/seg" + (seq % 3) + ".ts").toPath());
    }

    /** The EPG document (no XML declaration) of one channel for today and the days after; null if unknown. */
    public String epgDocument(String serviceId, int days) throws IOException {
        String[] c = channels.get(serviceId);
        if (c == null) {
            return null;
        }
        List<String> schedule = Files.readAllLines(new File(DATA, "epg.txt").toPath(), StandardCharsets.UTF_8);
        StringBuilder xml = new StringBuilder("<epg>\n");
        for (int d = 0; d < days; d++) {
            xml.append("<programs date=\"").append(LocalDate.now().plusDays(d)).append("\" channel=\"").append(serviceId).append("\">\n");
            for (String line : schedule) {
                if (!line.startsWith("#") && !line.trim().isEmpty()) {
                    String[] p = line.split(" ", 3);
                    xml.append("<program starttime=\"").append(p[0]).append("\" endtime=\"").append(p[1])
                            .append("\" title=\"").append(escape(c[2] + " " + p[2])).append("\"/>\n");
                }
            }
            xml.append("</programs>\n");
        }
        return xml.append("</epg>\n").toString();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        requests.add(path);
        byte[] body;
        try {
            if (basicAuth != null && !"/getkey".equals(path)
                    && !basicAuth.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"gateway\"");
                send(ex, 401, "401".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            body = answer(path, readAll(ex.getRequestBody()));
        } catch (Exception e) {
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (body == null) {
            send(ex, 404, "not found".getBytes(StandardCharsets.US_ASCII));
            return;
        }
        if (malformed.contains(path)) {
            body = Arrays.copyOf(body, body.length / 2);
        }
        send(ex, 200, body);
    }

    private byte[] answer(String path, byte[] request) throws Exception {
        String xml = null;
        if ("/getkey".equals(path)) {
            return getkey(request);
        } else if ("/status.xml".equals(path)) {
            xml = statusXml();
        } else if ("/x.xml".equals(path)) {
            xml = channelXml();
        } else if ("/version.xml".equals(path)) {
            xml = versionXml();
        } else if ("/epg.xml".equals(path)) {
            xml = "<epg operatorid=\"" + property("operatorid") + "\"/>\n";
        } else if (path.startsWith("/epg/") && path.endsWith(".xml")) {
            xml = epgDocument(path.substring(5, path.length() - 4), 1);
        } else if ("/x-app.xml".equals(path)) {
            xml = "<xapp>\n<app name=\"x-pay\" entry=\"pay.xml\" version=\"1\"/>\n<app name=\"x-ad\" entry=\"ads.tar.gz\" version=\""
                    + adVersion + "\"/>\n<app name=\"x-vod\" entry=\"vod/index.html\" version=\"1\"/>\n</xapp>\n";
        } else if ("/pay.xml".equals(path)) {
            xml = "<pay><backend actionurl=\"" + escape(payActionUrl) + "\" provider=\"" + escape(payProvider) + "\"/></pay>\n";
        } else if ("/ads.tar.gz".equals(path)) {
            return adPackage;
        } else if ("/vod/index.html".equals(path)) {
            return "<html><body><h1>VOD</h1></body></html>\n".getBytes(StandardCharsets.UTF_8);
        } else if (("/backup/" + property("operatorid") + ".xml").equals(path)) {
            xml = "<backups expiry-interval=\"" + property("backup.expiry") + "\" heartbeat-interval=\"" + property("backup.heartbeat")
                    + "\">\n<hvg ip=\"" + host + "\" port=\"" + port + "\" mac=\"" + property("mac") + "\"/>\n</backups>\n";
        } else if (path.startsWith("/logo/") && path.endsWith(".png") && channels.containsKey(path.substring(6, path.length() - 4))) {
            return logo(path.substring(6, path.length() - 4));
        } else if (path.startsWith("/live/")) {
            String[] parts = path.split("/");
            return parts.length == 4 ? hls(channels.get(parts[2]), parts[3]) : null;
        }
        return xml == null ? null : xml(xml);
    }

    /** mediatype = 16 (video) + encrypt type: 0 clear, 1 AES, 2 VIP. */
    private String statusXml() {
        StringBuilder xml = new StringBuilder("<gateway>\n<vstatus osd=\"0\" locked=\"1\" kicked=\"0\" search=\"0\" npiver=\"")
                .append(property("npiver")).append("\"/>\n");
        for (String[] c : channels.values()) {
            xml.append("<status channel=\"").append(c[1]).append("\" msgtype=\"0\" seqtype=\"1\" mediatype=\"")
                    .append(16 + encryptType(c)).append("\"/>\n");
        }
        return xml.append("</gateway>\n").toString();
    }

    private String channelXml() {
        StringBuilder xml = new StringBuilder("<x>\n");
        String category = null;
        for (String[] c : channels.values()) {
            if (!c[0].equals(category)) {
                xml.append(category == null ? "" : "</cate>\n").append("<cate title=\"").append(escape(c[0])).append("\">\n");
                category = c[0];
            }
            xml.append("<item serviceid=\"").append(c[1]).append("\" servicename=\"").append(escape(c[2]))
                    .append("\" link=\"live/").append(c[1]).append("/index.m3u8\" cover=\"logo/").append(c[1]).append(".png\"/>\n");
        }
        return xml.append(category == null ? "" : "</cate>\n").append("</x>\n").toString();
    }

    private String versionXml() {
        StringBuilder xml = new StringBuilder("<version>\n<items>\n");
        for (Map.Entry<Object, Object> e : new TreeMap<Object, Object>(props).entrySet()) {
            String key = (String) e.getKey();
            if (key.startsWith("item.")) {
                xml.append("<item ").append(key.substring(5)).append("=\"").append(escape((String) e.getValue())).append("\"/>\n");
            }
        }
        return xml.append("</items>\n<devinfo devid=\"").append(property("devid")).append("\"/>\n<miniversion android=\"")
                .append(property("miniversion")).append("\"/>\n</version>\n").toString();
    }

    /**
     * A live window of three segments, numbered from 1 at start(), SEGMENT_SECONDS each; an AES
     * channel gives each segment a key tag whose IV is its sequence number.
     */
    private byte[] hls(String[] c, String file) throws Exception {
        if (c == null) {
            return null;
        }
        long edge = (System.currentTimeMillis() - startMillis) / (SEGMENT_SECONDS * 1000L) + 3;
        boolean encrypted = encryptType(c) != 0;
        if ("index.m3u8".equals(file)) {
            StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT_SECONDS
                    + "\n#EXT-X-MEDIA-SEQUENCE:" + (edge - 2) + "\n");
            for (long seq = edge - 2; seq <= edge; seq++) {
                if (encrypted) {
                    m3u8.append("#EXT-X-KEY:METHOD=AES-128,URI=\"Key.bin\",IV=0x").append(String.format("%032x", seq)).append("\n");
                }
                m3u8.append("#EXTINF:").append(SEGMENT_SECONDS).append(",\n").append(String.format("Seg%08d.ts", seq)).append("\n");
            }
            return m3u8.toString().getBytes(StandardCharsets.UTF_8);
        }
        if ("Key.bin".equals(file) && encrypted) {
            return xor(contentKey(c[1]), authKeys.get(c[1]));
        }
        Matcher m = SEGMENT.matcher(file);
        if (!m.matches() || Long.parseLong(m.group(1)) < 1 || Long.parseLong(m.group(1)) > edge) {
            return null;
        }
        long seq = Long.parseLong(m.group(1));
        if (!encrypted) {
            return segment(seq);
        }
        byte[] iv = ByteBuffer.allocate(16).putLong(8, seq).array();
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(contentKey(c[1]), "AES"), new IvParameterSpec(iv));
        return aes.doFinal(segment(seq));
    }

    /**
     * Request: kind (1 query, 2 bind), int32 time, TLVs [tag u8][len i16][value] up to TLV 1, whose length
     * covers the 128-byte signature (over every byte before it) and the client certificate after it.
     * Reply: code i8, int32 time, then records: 8 = RSA([1][key16]) for AES channels, 9 = RSA([1][iv16]
     * [salt16][chk4]) for VIP channels, the key hidden under SHA1(account@password) as the app checks it.
     */
    private byte[] getkey(byte[] request) throws Exception {
        ByteBuffer in = ByteBuffer.wrap(request);
        Map<Integer, byte[]> tlv = new HashMap<Integer, byte[]>();
        int kind;
        int signedLength = -1;
        try {
            kind = in.get();
            in.getInt();
            while (in.hasRemaining()) {
                int tag = in.get() & 0xff;
                int len = in.getShort() & 0xffff;
                if (tag == 1) {
                    signedLength = len == in.remaining() ? in.position() : -1;
                    break;
                }
                byte[] value = new byte[len];
                in.get(value);
                tlv.put(tag, value);
            }
        } catch (BufferUnderflowException e) {
            return reply(-1, 0, null);
        }
        if (signedLength < 0 || in.remaining() < 128) {
            return reply(-1, 0, null);
        }
        Signature signature = Signature.getInstance(RSA_SIGNATURE);
        signature.initVerify(clientKey);
        signature.update(request, 0, signedLength);
        if (!signature.verify(request, signedLength, 128)) {
            return reply(-2, 0, null);
        }
        String account = tlv.containsKey(4) ? new String(tlv.get(4), StandardCharsets.UTF_8) : null;
        BusinessServer platform = account == null || accounts.containsKey(account) ? null : business;
        String password = platform != null ? platform.password(account) : account == null ? null : accounts.get(account);
        byte[] secret = password == null ? null : Arrays.copyOf(sha1((account + "@" + password).getBytes(StandardCharsets.UTF_8)), 16);
        if (kind == 2) {
            byte[] proof = tlv.get(12);
            if (account == null || tlv.get(5) == null || proof == null || proof.length != 12) {
                return reply(-1, 0, null);
            }
            if (password == null) {
                return reply(-51, 0, null);
            }
            ByteArrayOutputStream sum = new ByteArrayOutputStream();
            sum.write(secret);
            sum.write(proof, 0, 4);
            sum.write(property("devid").getBytes(StandardCharsets.UTF_8));
            sum.write(tlv.get(5));
            if (!Arrays.equals(Arrays.copyOf(sha1(sum.toByteArray()), 8), Arrays.copyOfRange(proof, 4, 12))) {
                return reply(-57, 0, null);
            }
            String udid = new String(tlv.get(5), StandardCharsets.UTF_8);
            unbound.remove(udid);
            return reply(platform != null && platform.bind(account, udid) != 0 ? -58 : 0, 0, null);
        }
        byte[] type = tlv.get(2);
        if (kind != 1 || type == null || type.length != 4) {
            return reply(-1, 0, null);
        }
        String[] c = channels.get(String.valueOf(ByteBuffer.wrap(type).getInt()));
        if (c == null) {
            return reply(-4, 0, null);
        }
        byte[] key = authKeys.get(c[1]);
        switch (encryptType(c)) {
            case 0:
                return reply(0, 0, null);
            case 1:
                return reply(0, 8, rsa(concat(new byte[] { 1 }, key)));
            default:
                if (account == null) {
                    return reply(-5, 0, null);
                }
                if (password == null) {
                    return reply(-51, 0, null);
                }
                String udid = tlv.containsKey(5) ? new String(tlv.get(5), StandardCharsets.UTF_8) : null;
                if (platform != null ? !platform.bound(account, udid) : udid != null && unbound.contains(udid)) {
                    return reply(-54, 0, null);
                }
                if (platform != null ? !platform.paid(account) : !paid.contains(account)) {
                    return reply(-4, 0, null);
                }
                byte[] salt = new byte[16];
                random.nextBytes(salt);
                byte[] iv = xor(Arrays.copyOf(sha1(concat(secret, salt)), 16), key);
                byte[] check = Arrays.copyOf(sha1(key), 4);
                return reply(0, 9, rsa(concat(concat(new byte[] { 1 }, iv), concat(salt, check))));
        }
    }

    private byte[] reply(int code, int tag, byte[] value) {
        ByteBuffer out = ByteBuffer.allocate(5 + (value == null ? 0 : 3 + value.length));
        out.put((byte) code).putInt((int) (System.currentTimeMillis() / 1000L));
        if (value != null) {
            out.put((byte) tag).putShort((short) value.length).put(value);
        }
        return out.array();
    }

    private byte[] rsa(byte[] plain) throws Exception {
        Cipher cipher = Cipher.getInstance(RSA_CIPHER);
        cipher.init(Cipher.ENCRYPT_MODE, clientKey);
        return cipher.doFinal(plain);
    }

    /** A tar.gz of the flat files of a folder, by name. */
    static byte[] tarGz(File dir) throws IOException {
        File[] files = dir.listFiles();
        Arrays.sort(files);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        TarOutputStream tar = new TarOutputStream(new GZIPOutputStream(bytes));
        for (File f : files) {
            byte[] content = Files.readAllBytes(f.toPath());
            TarEntry entry = new TarEntry(f.getName());
            entry.setSize(content.length);
            tar.putNextEntry(entry);
            tar.write(content);
            tar.closeEntry();
        }
        tar.close();
        return bytes.toByteArray();
    }

    /** A 24x24 noise image seeded by the service id: over the 1000 bytes the app wants of a logo. */
    private static byte[] logo(String serviceId) throws IOException {
        BufferedImage image = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
        Random pixels = new Random(serviceId.hashCode());
        for (int i = 0; i < 24 * 24; i++) {
            image.setRGB(i % 24, i / 24, pixels.nextInt());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static int encryptType(String[] c) {
        return "clear".equals(c[3]) ? 0 : "aes".equals(c[3]) ? 1 : 2;
    }

    static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The document with its XML declaration, in UTF-8. */
    static byte[] xml(String document) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + document).getBytes(StandardCharsets.UTF_8);
    }

    /** The DER bytes of a PEM file in stubs/data. */
    static byte[] pem(String name) throws IOException {
        String pem = new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.US_ASCII);
        return Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] sha1(byte[] data) throws Exception {
        return MessageDigest.getInstance("SHA-1").digest(data);
    }

    private static byte[] xor(byte[] a, byte[] b) {
        byte[] out = new byte[16];
        for (int i = 0; i < 16; i++) {
            out[i] = (byte) (a[i] ^ b[i]);
        }
        return out;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
