// Stand-in for the business server (accounts, bound devices, SMS codes, profile, VIP products,
// orders and purchases) that the gateway's pay.xml names as actionurl: POST
// <actionurl>/operationAction.action with the app's binary TLV frame
// [cmd u8][len i16][tag u8, len i16, UTF-8 value]*, answered with [code i8] or, for log-in and the
// lists, [code][len i16][records]. Frames are read and written with the app's own
// util/PacketBuffer. State is kept in memory. No SMS is sent: a test reads the code with smsCode().
// No payment provider is here: an order stays unpaid, and its confirmation is refused, until a
// test's own call to markPaid (the provider's notice) marks it paid. The stand-in gateway, given this
// server, asks it for an account's password, bound devices and paid orders, and binds devices here.
package standin;

import com.selnonex.nbp_client.util.PacketBuffer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.Arrays;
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

    private static final class Product {
        final String key, name, detail, price;
        final int days;

        Product(String key, String name, String detail, String price, int days) {
            this.key = key;
            this.name = name;
            this.detail = detail;
            this.price = price;
            this.days = days;
        }
    }

    private static final class Order {
        String trade, user;
        Product product;
        int quantity;
        boolean paid, confirmed;
        LocalDate paidOn;
    }

    /** Port 8080 under /stv is where the stand-in gateway's pay.xml points by default. */
    private static final int PORT = 8080;

    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final SecureRandom random = new SecureRandom();
    private final List<Product> products = new ArrayList<Product>(Arrays.asList(
            new Product("VIP30", "VIP monthly", "30 days of the VIP channels", "0.01", 30),
            new Product("VIP365", "VIP yearly", "365 days of the VIP channels", "0.10", 365)));
    /** Oldest first. */
    private final List<Order> orders = new ArrayList<Order>();
    private int trades;
    private HttpServer server;

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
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
        return "http://127.0.0.1:" + PORT + "/stv";
    }

    /** The last SMS code sent for the account (command 17), or null. */
    public synchronized String smsCode(String account) {
        return smsCodes.get(account);
    }

    /** No product is on sale any more. */
    public synchronized void clearProducts() {
        products.clear();
    }

    /** The payment provider's notice that the order was paid; false for an unknown order. */
    public synchronized boolean markPaid(String trade) {
        Order order = findOrder(null, trade);
        if (order != null && !order.paid) {
            order.paid = true;
            order.paidOn = LocalDate.now();
        }
        return order != null;
    }

    /** Whether the app confirmed the paid order (command 8 answered 0). */
    public synchronized boolean confirmed(String trade) {
        Order order = findOrder(null, trade);
        return order != null && order.confirmed;
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] reply = null;
        if ("POST".equals(ex.getRequestMethod()) && ex.getRequestURI().getPath().endsWith("/operationAction.action")) {
            PacketBuffer frame = new PacketBuffer(Gateway.readAll(ex.getRequestBody()));
            int cmd = frame.readByte() & 0xff;
            PacketBuffer body = new PacketBuffer(frame.readBytes(frame.readShort()));
            Map<Integer, String> fields = new HashMap<Integer, String>();
            while (!body.isAtEnd()) {
                int tag = body.readByte() & 0xff;
                if (body.isAtEnd()) { // a lone last byte: the untagged quantity of command 3
                    fields.put(-1, String.valueOf(tag));
                } else {
                    fields.put(tag, body.readString(body.readShort()));
                }
            }
            reply = answer(cmd, fields);
        }
        if (reply == null) {
            Gateway.send(ex, 404, new byte[0]);
        } else {
            Gateway.send(ex, 200, reply);
        }
    }

    /** One case per command; null (HTTP 404) for a command this server does not know. */
    private synchronized byte[] answer(int cmd, Map<Integer, String> fields) {
        String user = fields.get(0);
        Account account = accounts.get(user);
        switch (cmd) {
        case 0: // register
            if (account != null) {
                return code(1);
            }
            account = new Account();
            account.password = fields.get(1);
            accounts.put(user, account);
            return code(0);
        case 2: { // products on sale
            List<byte[]> list = new ArrayList<byte[]>();
            for (Product p : products) {
                list.add(product(p));
            }
            return records(list.toArray(new byte[0][]));
        }
        case 1: case 3: case 4: case 5: case 6: case 7: case 8: case 9: case 10: case 16: case 17: case 18:
            return account == null ? code(2) : answerForAccount(cmd, user, account, fields);
        default:
            return null;
        }
    }

    private byte[] answerForAccount(int cmd, String user, Account account, Map<Integer, String> fields) {
        Order order;
        switch (cmd) {
        case 3: { // create an order: one unpaid order at a time
            Product p = null;
            for (Product q : products) {
                if (q.key.equals(fields.get(32))) {
                    p = q;
                }
            }
            int quantity = Integer.parseInt(fields.getOrDefault(-1, "0"));
            if (p == null || quantity < 1 || quantity > 100) {
                return code(4);
            }
            for (Order u : orders) {
                if (u.user.equals(user) && !u.paid) {
                    return code(19);
                }
            }
            order = new Order();
            order.trade = String.format("T%08d", ++trades);
            order.user = user;
            order.product = p;
            order.quantity = quantity;
            orders.add(order);
            return records(tlv(48, order.trade), tlv(49, p.name), tlv(50, total(order)), tlv(51, p.detail));
        }
        case 4: { // one page of the account's orders, newest first
            List<byte[]> list = new ArrayList<byte[]>();
            int page = Integer.parseInt(fields.get(64)), size = Integer.parseInt(fields.get(65));
            for (int i = orders.size() - 1; i >= 0; i--) {
                order = orders.get(i);
                if (order.user.equals(user)) {
                    list.add(join(tlv(48, order.trade), tlv(49, order.product.name), tlv(50, total(order)), tlv(51, order.product.detail),
                            tlv(52, "" + order.quantity), tlv(53, order.paid ? "1" : "0"), product(order.product)));
                }
            }
            list = list.subList(Math.min(page * size, list.size()), Math.min((page + 1) * size, list.size()));
            return records(list.toArray(new byte[0][]));
        }
        case 8: // confirm a payment: taken only once the provider has marked the order paid
            order = findOrder(user, fields.get(48));
            if (order == null) {
                return code(4);
            }
            order.confirmed = order.paid;
            return code(order.paid ? 0 : 12);
        case 9: { // purchased products and when they run out
            List<byte[]> list = new ArrayList<byte[]>();
            for (Order u : orders) {
                if (u.user.equals(user) && u.paid) {
                    list.add(tlv(80, u.product.name));
                    list.add(tlv(81, expiry(u).toString()));
                }
            }
            return records(list.toArray(new byte[0][]));
        }
        case 10: // cancel an unpaid order
            order = findOrder(user, fields.get(48));
            if (order == null || order.paid) {
                return code(4);
            }
            orders.remove(order);
            return code(0);
        case 1: // log in, with the profile
            if (!account.password.equals(fields.get(1))) {
                return code(3);
            }
            return records(tlv(2, account.nickname), tlv(3, account.phone), tlv(4, account.address));
        case 5: // bind a device
            return code(bind(account, fields.get(16)));
        case 6: { // list bound devices
            byte[][] list = new byte[account.devices.size()][];
            for (int i = 0; i < list.length; i++) {
                list[i] = tlv(16, account.devices.get(i));
            }
            return records(list);
        }
        case 7: // unbind a device
            return code(account.devices.remove(fields.get(16)) ? 0 : 4);
        case 16: // change one profile field
            if (fields.containsKey(1)) {
                account.password = fields.get(1);
            }
            if (fields.containsKey(2)) {
                account.nickname = fields.get(2);
            }
            if (fields.containsKey(3)) {
                account.phone = fields.get(3);
            }
            if (fields.containsKey(4)) {
                account.address = fields.get(4);
            }
            return code(0);
        case 17: // send an SMS code to the bound phone
            if (account.phone.isEmpty()) {
                return code(5);
            }
            smsCodes.put(user, String.format("%06d", random.nextInt(1000000)));
            return code(0);
        case 18: // new password with the SMS code
            String sent = smsCodes.get(user);
            if (sent == null || !sent.equals(fields.get(5))) {
                return code(6);
            }
            smsCodes.remove(user);
            account.password = fields.get(1);
            return code(0);
        default:
            return null;
        }
    }

    /** The account's password, or null for an account this server doesn't hold (the gateway's /getkey asks). */
    public synchronized String password(String user) {
        Account account = accounts.get(user);
        return account == null ? null : account.password;
    }

    /** Whether the device is bound to the account (the gateway's VIP query asks). */
    public synchronized boolean bound(String user, String udid) {
        return accounts.get(user).devices.contains(udid);
    }

    /** The gateway's device bind: 0, or 7 past MAX_DEVICES. */
    public synchronized int bind(String user, String udid) {
        return bind(accounts.get(user), udid);
    }

    /** Whether the account has a paid order that has not run out (the gateway's VIP query asks). */
    public synchronized boolean paid(String user) {
        for (Order order : orders) {
            if (order.user.equals(user) && order.paid && LocalDate.now().isBefore(expiry(order))) {
                return true;
            }
        }
        return false;
    }

    private static int bind(Account account, String udid) {
        if (!account.devices.contains(udid)) {
            if (account.devices.size() >= MAX_DEVICES) {
                return 7;
            }
            account.devices.add(udid);
        }
        return 0;
    }

    private static LocalDate expiry(Order order) {
        return order.paidOn.plusDays((long) order.product.days * order.quantity);
    }

    /** The order with that trade number, of that account unless user is null. */
    private Order findOrder(String user, String trade) {
        for (Order order : orders) {
            if (order.trade.equals(trade) && (user == null || order.user.equals(user))) {
                return order;
            }
        }
        return null;
    }

    private static String total(Order order) {
        return new BigDecimal(order.product.price).multiply(BigDecimal.valueOf(order.quantity)).toPlainString();
    }

    private static byte[] product(Product p) {
        return join(tlv(32, p.key), tlv(33, p.name), tlv(34, p.detail), tlv(35, p.price));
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
        PacketBuffer p = new PacketBuffer();
        p.writeByte((byte) 0);
        p.writeSizedBytes(join(records));
        return p.toByteArray();
    }

    private static byte[] join(byte[]... parts) {
        PacketBuffer block = new PacketBuffer();
        for (byte[] r : parts) {
            block.writeBytes(r);
        }
        return block.toByteArray();
    }
}
