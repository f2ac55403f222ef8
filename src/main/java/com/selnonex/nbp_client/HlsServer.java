/*
 * Serves local HTTP requests from one accept loop on this thread. Each socket goes to a
 * short-lived thread that parses the request line, maps the path to SegmentQueueManager content
 * and writes a response that ends when the connection closes. stopServer clears running and closes
 * the socket, which makes a blocked accept throw and ends the loop.
 */
package com.selnonex.nbp_client;

import android.app.Activity;
import android.content.Context;

import com.selnonex.nbp_client.hls.SegmentQueueManager;
import com.selnonex.nbp_client.util.AppLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;

/**
 * The app's local HLS server on 127.0.0.1:1199. The player asks it for "/NNNN.m3u8" (NNNN = the
 * queue id as four digits), the keys and segments named in that playlist; all come from
 * SegmentQueueManager. One request per connection, each on its own thread.
 */
public final class HlsServer extends Thread {
    private volatile ServerSocket serverSocket;
    private volatile boolean running;

    public HlsServer(Context context, Activity activity, String name) {
        super(name);
    }

    public final boolean isRunning() {
        return running;
    }

    public final void stopServer() {
        running = false;
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void run() {
        try {
            serverSocket = new ServerSocket();
            // Reuse lets a restarted server bind port 1199 again while the previous socket is
            // still in TIME_WAIT.
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 1199));
            // running turns true only after bind succeeds, so a failed bind leaves isRunning
            // false.
            running = true;
            while (running) {
                final Socket socket = serverSocket.accept();
                new Thread(new Runnable() {
                    public void run() {
                        answer(socket);
                    }
                }, "HLSServerRequest").start();
            }
        } catch (Exception e) {
            AppLog.warn("HLSServer", "stopped: " + e);
        }
        // Any exit, including the one stopServer forces by closing the socket, leaves running
        // false.
        running = false;
    }

    private static void answer(Socket socket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            // A closed stream makes readLine return null, which String.valueOf turns into "null".
            // That splits to one token, so name below is empty and the reply is 404.
            String[] request = String.valueOf(reader.readLine()).split(" ");
            String line;
            // Headers are read up to the blank line and ignored; only the request path is used.
            while ((line = reader.readLine()) != null && line.length() > 0) {
            }
            // Example: "GET /0004.m3u8 HTTP/1.1" gives "0004.m3u8" after URL-decoding and dropping
            // the leading slash.
            String name = request.length > 1 ? URLDecoder.decode(request[1], "UTF-8").substring(1) : "";

            // Names as SegmentQueue writes them: "0004.m3u8", "0004|CHACHA|key|uri", "0004-KEYURI",
            // and "000412.ts" (label and counter) for a buffered segment.
            SegmentQueueManager manager = SegmentQueueManager.getInstance();
            byte[] body = null;
            String type = "application/octet-stream";
            // Accepts names that start with four digits followed by a dot, pipe, hyphen or digit;
            // any other name keeps body null and gets 404.
            if (name.matches("\\d{4}[.|\\-\\d].*")) {
                int qid = Integer.parseInt(name.substring(0, 4));
                if (name.equals(name.substring(0, 4) + ".m3u8")) {
                    String playlist = manager.getPlaylist(qid);
                    // An empty playlist is treated as not found.
                    body = playlist.length() > 0 ? playlist.getBytes("UTF-8") : null;
                    type = "application/vnd.apple.mpegurl";
                } else if (name.contains("|CHACHA|")) {
                    body = manager.getChachaSegment(qid, name);
                    type = "video/mp2t";
                } else if (name.charAt(4) == '-') {
                    body = manager.getKey(qid, name);
                } else if (name.matches("\\d{5,}\\.ts")) {
                    // For "000412.ts" the queue id is 4 and the segment counter is the text
                    // between the id and ".ts", which is 12. A counter beyond int range throws,
                    // and the connection closes without a reply.
                    body = manager.getSegmentData(qid, Integer.parseInt(name.substring(4, name.length() - 3)));
                    type = "video/mp2t";
                }
            }

            OutputStream out = socket.getOutputStream();
            // A null body from any lookup becomes a 404 with zero length.
            String head = body == null ? "HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n"
                    : "HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length + "\r\n";
            out.write((head + "Connection: close\r\n\r\n").getBytes("UTF-8"));
            if (body != null) {
                out.write(body);
            }
            out.flush();
        } catch (Exception e) {
            AppLog.warn("HLSServer", "request failed: " + e);
        } finally {
            try {
                socket.close();
            } catch (Exception e) {
            }
        }
    }
}
