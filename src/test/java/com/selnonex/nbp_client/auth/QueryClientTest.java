package com.selnonex.nbp_client.auth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Gateway;

@RunWith(RobolectricTestRunner.class)
public class QueryClientTest {
    private Gateway gateway;

    @Before
    public void startGateway() throws Exception {
        gateway = new Gateway();
        gateway.start();
    }

    @After
    public void stopGateway() {
        gateway.stop();
    }

    /** Channel authorisation as the player asks for it; the callback comes on the request thread. */
    private Object[] query(int port, int serviceId, String account, String password) throws Exception {
        final Object[] result = new Object[2];
        final CountDownLatch done = new CountDownLatch(1);
        new QueryClient("127.0.0.1", port).query(serviceId, account, password, "0123456789AB", false, new DataCallback() {
            public void onResult(int code, byte[] data) {
                result[0] = code;
                result[1] = data;
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return result;
    }

    /** Clear: ok, no key. AES: the key the app decrypts from the RSA record is the gateway's. VIP: -4 until paid. */
    @Test
    public void authorisesChannelsByEncryptType() throws Exception {
        assertArrayEquals(new Object[] { 0, null }, query(gateway.port(), 101, null, null));

        Object[] aes = query(gateway.port(), 102, null, null);
        assertEquals(0, aes[0]);
        assertArrayEquals(gateway.authKey("102"), (byte[]) aes[1]);

        gateway.addAccount("alice", "secret");
        assertArrayEquals(new Object[] { -4, null }, query(gateway.port(), 201, "alice", "secret"));
        gateway.setPaid("alice", true);
        assertArrayEquals(gateway.authKey("201"), (byte[]) query(gateway.port(), 201, "alice", "secret")[1]);
        // The VIP key is bound to the password: with another one the check fails and the code is 3.
        assertArrayEquals(new Object[] { 3, null }, query(gateway.port(), 201, "alice", "wrong"));
    }

    /** Nothing answers at the gateway's address: code 1 (the player's "key timeout"). */
    @Test
    public void noReplyFromGetkeyGivesCode1() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        assertArrayEquals(new Object[] { 1, null }, query(closed.getLocalPort(), 102, null, null));
    }
}
