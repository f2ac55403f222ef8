/*
 * Serves four paths from a JDK HttpServer on a loopback port picked anew for each test. The tests
 * call HttpUtil's fetchBytes and postBytes against them with a 5000 timeout. /ua sends back the
 * User-Agent header and /echo the request body, /gone answers 404, and /auth wants basic
 * credentials for admin and replies with a cookie. The GatewaySettings singleton keeps its state
 * between tests, so stopServer turns the manual setting off again before it stops the server at
 * once.
 */
package com.selnonex.nbp_client.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selnonex.nbp_client.NbpApp;
import com.selnonex.nbp_client.cookie.AppCookieStore;
import com.selnonex.nbp_client.gateway.GatewaySettings;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;

import org.apache.http.cookie.Cookie;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which base reads back once the server has
        // started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ua", ex -> answer(ex, 200, ex.getRequestHeaders().getFirst("User-Agent")));
        server.createContext("/echo", ex -> answer(ex, 200, new String(read(ex.getRequestBody()), "UTF-8")));
        server.createContext("/gone", ex -> answer(ex, 404, "gone"));
        // A wrong or missing Authorization header gets a 401 with a WWW-Authenticate challenge;
        // only the exact header gets the cookie.
        server.createContext("/auth", ex -> {
            // Basic base64("admin:secret")
            if ("Basic YWRtaW46c2VjcmV0".equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                ex.getResponseHeaders().add("Set-Cookie", "wancustomer=c42; Path=/");
                answer(ex, 200, "ok");
            } else {
                ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"gw\"");
                answer(ex, 401, "denied");
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        GatewaySettings.getInstance().setManualSet(false);
        server.stop(0);
    }

    @Test
    public void getReturnsBodyAndSendsUserAgent() throws Exception {
        // HttpUtil takes its User-Agent from the HttpUserAgent preference, and /ua sends that
        // header back as the body.
        new Preferences(NbpApp.getAppContext()).putString("HttpUserAgent", "nbp/1.0");
        assertEquals("nbp/1.0", new String(HttpUtil.fetchBytes(base + "/ua", 5000), "UTF-8"));
    }

    @Test
    public void postReturnsBodyOnlyOn200() throws Exception {
        assertEquals("abc", new String(HttpUtil.postBytes(base + "/echo", "abc".getBytes("UTF-8"), 5000), "UTF-8"));
        // A 404 gives null rather than the "gone" body.
        assertNull(HttpUtil.postBytes(base + "/gone", "abc".getBytes("UTF-8"), 5000));
    }

    @Test
    public void authChallengeGives401() throws Exception {
        // Without manual gateway settings the challenge is not answered. fetchBytes then gives the
        // status as text, "401", and not the "denied" body.
        assertEquals("401", new String(HttpUtil.fetchBytes(base + "/auth", 5000), "UTF-8"));
    }

    @Test
    public void manualGatewaySendsCredentialsAndKeepsCookie() throws Exception {
        GatewaySettings settings = GatewaySettings.getInstance();
        settings.setAuthUserName("admin");
        settings.setAuthPasswd("secret");
        settings.setManualSet(true);
        assertEquals("ok", new String(HttpUtil.fetchBytes(base + "/auth", 5000), "UTF-8"));
        // The Set-Cookie from /auth ends up in AppCookieStore, read here through a new instance
        // over the app context.
        Cookie cookie = new AppCookieStore(NbpApp.getAppContext()).getCookies().get(0);
        assertEquals("wancustomer=c42", cookie.getName() + "=" + cookie.getValue());
    }

    private static void answer(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        // The exact length goes into the headers before the body is written, and close ends the
        // exchange.
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[256];
        // Reads until read returns -1 at the end of the body.
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }
}
