// Stand-in for the business server (accounts, bound devices, SMS codes, profile) that the gateway's
// pay.xml names as actionurl: POST <actionurl>/operationAction.action with the app's binary TLV
// frame [cmd u8][len i16][tag u8, len i16, UTF-8 value]*, answered with [code i8] or, for log-in
// and the device list, [code][len i16][records]. Frames are read and written with the app's own
// util/PacketBuffer. State is kept in memory. No SMS is sent: a test reads the code with smsCode().
package standin;

import com.selnonex.nbp_client.util.PacketBuffer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BusinessServer {
    /** Devices one account may bind (command 5 answers 7 past it). */
    static final int MAX_DEVICES = 5;

    private static final class Account {
        String password;
        String nickname = "";
        String phone = "";
        String address = "";
        final List<String> devices = new ArrayList<String>();
    }

    private final int port;
    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    /** Port 8080 under /stv is where the stand-in gateway's pay.xml points by default. */
    public BusinessServer() {
        this(8080);
    }

    public BusinessServer(int port) {
        this.port = port;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The actionurl to put into pay.xml. */
    public String url() {
        return "http://127.0.0.1:" + port + "/stv";
    }

    /** The last SMS code sent for the account (command 17), or null. */
    public synchronized String smsCode(String account) {
        return smsCodes.get(account);
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] reply = null;
        if ("POST".equals(ex.getRequestMethod()) && ex.getRequestURI().getPath().endsWith("/operationAction.action")) {
            PacketBuffer frame = new PacketBuffer(readAll(ex.getRequestBody()));
            int cmd = frame.readByte() & 0xff;
            PacketBuffer body = new PacketBuffer(frame.readBytes(frame.readShort()));
            Map<Integer, String> fields = new HashMap<Integer, String>();
            while (!body.isAtEnd()) {
                int tag = body.readByte() & 0xff;
                fields.put(tag, body.readString(body.readShort()));
            }
            reply = answer(cmd, fields);
        }
        if (reply == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.sendResponseHeaders(200, reply.length);
            OutputStream out = ex.getResponseBody();
            out.write(reply);
            out.close();
        }
        ex.close();
    }

    /** One case per command; null (HTTP 404) for a command this server does not know. */
    private synchronized byte[] answer(int cmd, Map<Integer, String> f) {
        String user = f.get(0);
        Account a = accounts.get(user);
        switch (cmd) {
        case 0: // register
            if (a != null) {
                return code(1);
            }
            a = new Account();
            a.password = f.get(1);
            accounts.put(user, a);
            return code(0);
        case 1: case 5: case 6: case 7: case 16: case 17: case 18:
            return a == null ? code(2) : account(cmd, user, a, f);
        default:
            return null;
        }
    }

    private byte[] account(int cmd, String user, Account a, Map<Integer, String> f) {
        switch (cmd) {
        case 1: // log in, with the profile
            if (!a.password.equals(f.get(1))) {
                return code(3);
            }
            return records(tlv(2, a.nickname), tlv(3, a.phone), tlv(4, a.address));
        case 5: // bind a device
            String udid = f.get(16);
            if (!a.devices.contains(udid)) {
                if (a.devices.size() >= MAX_DEVICES) {
                    return code(7);
                }
                a.devices.add(udid);
            }
            return code(0);
        case 6: { // list bound devices
            byte[][] list = new byte[a.devices.size()][];
            for (int i = 0; i < list.length; i++) {
                list[i] = tlv(16, a.devices.get(i));
            }
            return records(list);
        }
        case 7: // unbind a device
            return code(a.devices.remove(f.get(16)) ? 0 : 4);
        case 16: // change one profile field
            if (f.containsKey(1)) {
                a.password = f.get(1);
            }
            if (f.containsKey(2)) {
                a.nickname = f.get(2);
            }
            if (f.containsKey(3)) {
                a.phone = f.get(3);
            }
            if (f.containsKey(4)) {
                a.address = f.get(4);
            }
            return code(0);
        case 17: // send an SMS code to the bound phone
            if (a.phone.isEmpty()) {
                return code(5);
            }
            smsCodes.put(user, String.format("%06d", random.nextInt(1000000)));
            return code(0);
        case 18: // new password with the SMS code
            String sent = smsCodes.get(user);
            if (sent == null || !sent.equals(f.get(5))) {
                return code(6);
            }
            smsCodes.remove(user);
            a.password = f.get(1);
            return code(0);
        default:
            return null;
        }
    }

    private static byte[] code(int code) {
        return new byte[] {(byte) code};
    }

    /** A record; an empty value goes out as "-", which the app reads as empty. */
    private static byte[] tlv(int tag, String value) {
        PacketBuffer p = new PacketBuffer();
        p.writeByte((byte) tag);
        p.writeSizedString(value.isEmpty() ? "-" : value);
        return p.toByteArray();
    }

    /** Code 0, then the records with their total length. */
    private static byte[] records(byte[]... records) {
        PacketBuffer block = new PacketBuffer();
        for (byte[] r : records) {
            block.writeBytes(r);
        }
        PacketBuffer p = new PacketBuffer();
        p.writeByte((byte) 0);
        p.writeSizedBytes(block.toByteArray());
        return p.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
