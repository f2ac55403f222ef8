package com.selnonex.nbp_client.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PacketBufferTest {
    @Test
    public void smoke() {
        assertEquals(1, 1);
    }
}
