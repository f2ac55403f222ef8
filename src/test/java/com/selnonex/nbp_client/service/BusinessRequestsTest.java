/*
 * Runs account requests against the servers that AccountStandIns starts before each test and stops
 * after it. PayConfig is a singleton filled from the gateway. Once the gateway is down, a new
 * loadConfig turns pay off and empties the action URL. A register request to a business server
 * that no longer answers reports -99.
 */
package com.selnonex.nbp_client.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selnonex.nbp_client.AccountStandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account requests against the stand-in business server, whose URL comes from the gateway's pay.xml. */
@RunWith(RobolectricTestRunner.class)
public class BusinessRequestsTest {
    private AccountStandIns standIns;

    @Before
    public void setUp() throws Exception {
        standIns = new AccountStandIns(true);
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    @Test
    public void payConfigComesFromGatewayAndIsOffWithoutIt() {
        assertTrue(PayConfig.getInstance().isStvProvider());
        assertEquals(standIns.business.url(), PayConfig.getInstance().getActionUrl());
        standIns.gateway.stop();
        // The singleton keeps what it read at setup, so only a new load sees that the gateway has
        // stopped.
        PayConfig.getInstance().loadConfig();
        assertFalse(PayConfig.getInstance().isEnabled());
        assertEquals("", PayConfig.getInstance().getActionUrl());
    }

    @Test
    public void noReplyGivesMinus99() throws Exception {
        standIns.business.stop();
        assertEquals(-99, AccountStandIns.reply(q -> new RegisterRequest().register("erin", "secret1", q::add)));
    }
}
