package com.selnonex.nbp_client.hls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selnonex.nbp_client.AppHarness;
import com.selnonex.nbp_client.HlsServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Gateway;

@RunWith(RobolectricTestRunner.class)
public class HlsClientTest {
    private Gateway gateway;
    private HlsServer server;

    @Before
    public void start() throws Exception {
        gateway = new Gateway();
        gateway.start();
        server = new HlsServer(RuntimeEnvironment.getApplication(), null, "HLSServer");
        server.start();
        AppHarness.await(server::isRunning);
    }

    @After
    public void stop() {
        server.stopServer();
        gateway.stop();
    }

    private static byte[] get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:1199" + path).openConnection();
        // Any status other than 200 fails, with the path as the message.
        assertEquals(path, 200, c.getResponseCode());
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads byte by byte until -1, so the whole body is kept whatever its length.
        for (int n; (n = in.read()) >= 0; ) {
            out.write(n);
        }
        return out.toByteArray();
    }

    /** Starts the client as the player does (queue id = channel position - 1, iv = the /getkey key). */
    private HlsClient play(String serviceId, int queueId, byte[] authKey) throws Exception {
        final CountDownLatch ready = new CountDownLatch(2);
        // A null authKey plays a clear channel. queueId selects the local file names the server
        // uses.
        HlsClient client = new HlsClient(gateway.url() + "/live/" + serviceId + "/index.m3u8", queueId);
        assertTrue(client.start(authKey, new SegmentCallback() {
            public void onSegmentReady() {
                ready.countDown();
            }
        }));
        // Once after 20 ms, again when the poller has queued its third segment.
        assertTrue(ready.await(10, TimeUnit.SECONDS));
        return client;
    }

    private static boolean isPlainSegment(byte[] ts) throws Exception {
        // Only the gateway's first three plain segments are accepted, so a segment that is still
        // encrypted or is cut short matches none of them.
        for (int seq = 0; seq < 3; seq++) {
            if (Arrays.equals(Gateway.segment(seq), ts)) {
                return true;
            }
        }
        return false;
    }

    /** Clear and AES channels through HlsClient, SegmentQueue and the local server on 127.0.0.1:1199. */
    @Test
    public void servesPlaylistKeyAndSegmentsFromTheQueue() throws Exception {
        HlsClient clear = play("101", 0, null);
        String playlist = new String(get("/0000.m3u8"), "UTF-8");
        assertTrue(playlist, playlist.contains(gateway.url() + "/live/101/Seg"));
        // A clear channel's playlist must carry no key tag.
        assertFalse(playlist, playlist.contains("#EXT-X-KEY"));
        assertTrue(isPlainSegment(get("/00000.ts")));

        HlsClient aes = play("102", 1, gateway.authKey("102"));
        playlist = new String(get("/0001.m3u8"), "UTF-8");
        // Paths keep their case, and each key tag its IV.
        assertTrue(playlist, playlist.matches("(?s).*#EXT-X-KEY:METHOD=AES-128,URI=\"0001-Key.bin\",IV=0x[0-9a-f]{32}\r\n.*"));
        assertTrue(playlist, playlist.contains(gateway.url() + "/live/102/Seg"));
        // The gateway's key file XOR the /getkey key gives the content key; segments come decrypted.
        assertArrayEquals(gateway.contentKey("102"), get("/0001-Key.bin"));
        // Segment 00010 comes from queue 1 and must equal a plain gateway segment, which shows the
        // client decrypted it.
        assertTrue(isPlainSegment(get("/00010.ts")));

        clear.stop();
        aes.stop();
    }
}
