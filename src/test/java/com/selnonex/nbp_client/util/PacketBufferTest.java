/*
 * Writes values to a PacketBuffer, reads them back from its bytes and checks that nothing is left
 * over.
 */
package com.selnonex.nbp_client.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PacketBufferTest {
    @Test
    public void readersReadBackWhatWritersWrote() {
        PacketBuffer out = new PacketBuffer();
        out.writeInt(0x12345678);
        out.writeShort((short) -2);
        out.writeSizedInt(-7);
        out.writeSizedString("gateway ü");

        PacketBuffer in = new PacketBuffer(out.toByteArray());
        assertEquals(0x12345678, in.readInt());
        assertEquals(-2, in.readShort());
        // writeSizedInt puts a short size, 4, before the int.
        assertEquals(4, in.readShort());
        assertEquals(-7, in.readInt());
        int len = in.readShort();
        // The string's size is its byte count: 9 characters, with ü taking two bytes, give 10.
        assertEquals(10, len);
        assertEquals("gateway ü", in.readString(len));
        assertTrue(in.isAtEnd());
    }
}
