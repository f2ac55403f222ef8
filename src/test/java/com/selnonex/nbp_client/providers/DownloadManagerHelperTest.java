package com.selnonex.nbp_client.providers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import com.selnonex.nbp_client.util.DownloadHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerHelperTest {
    @Test
    public void downloadsFileAndBroadcastsItsId() throws Exception {
        final byte[] body = "ad package bytes".getBytes("UTF-8");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/x/ads.tar.gz", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            final long[] received = { -1 };
            context.registerReceiver(new BroadcastReceiver() {
                public void onReceive(Context c, Intent intent) {
                    received[0] = intent.getLongExtra("extra_download_id", -1L);
                }
            }, new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"));

            DownloadManagerHelper manager = new DownloadManagerHelper(context.getContentResolver(), context.getPackageName());
            DownloadRequest request = new DownloadRequest(Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/x/ads.tar.gz"));
            request.setDestinationInExternalPublicDir(context.getPackageName() + "/ad/", "ads.tar.gz");
            long id = manager.enqueue(request);

            long deadline = System.currentTimeMillis() + 10000;
            while (received[0] != id && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(id, received[0]);
            DownloadHelper helper = new DownloadHelper(manager);
            assertEquals(8, helper.getStatus(id));
            assertArrayEquals(body, Files.readAllBytes(new File(helper.getLocalPath(id)).toPath()));
        } finally {
            server.stop(0);
        }
    }
}
