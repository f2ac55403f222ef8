// Stand-in for the gateway box's private multicast discovery: joins 224.0.10.10 on UDP 9900 and answers
// each request (bytes 2-3 = 0x0011) with the 148-byte reply the app reads: byte 3 = 0x21, bytes 8-11 the
// gateway's IPv4, 12-17 its MAC, 18-19 its priority (tens, units), sent back to the asking socket.
package standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

public final class GatewayMulticast {
    private final Gateway gateway;
    private MulticastSocket socket;

    public GatewayMulticast(Gateway gateway) {
        this.gateway = gateway;
    }

    public void start() throws IOException {
        socket = new MulticastSocket(9900);
        socket.joinGroup(InetAddress.getByName("224.0.10.10"));
        Thread thread = new Thread(this::serve, "standin-multicast");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    private void serve() {
        MulticastSocket s = socket;
        byte[] buffer = new byte[64];
        while (!s.isClosed()) {
            DatagramPacket request = new DatagramPacket(buffer, buffer.length);
            try {
                s.receive(request);
                if (request.getLength() < 8 || buffer[2] != 0 || buffer[3] != 0x11) {
                    continue;
                }
                byte[] reply = new byte[148];
                reply[3] = 0x21;
                System.arraycopy(InetAddress.getByName(gateway.host()).getAddress(), 0, reply, 8, 4);
                String[] mac = gateway.property("mac").split(":");
                for (int i = 0; i < 6; i++) {
                    reply[12 + i] = (byte) Integer.parseInt(mac[i], 16);
                }
                int priority = Integer.parseInt(gateway.property("priority"));
                reply[18] = (byte) (priority / 10);
                reply[19] = (byte) (priority % 10);
                s.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
            } catch (IOException e) {
                return;
            }
        }
    }
}
