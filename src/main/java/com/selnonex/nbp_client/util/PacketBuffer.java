/*
 * Builds and parses big-endian binary packets. Writes append to the end of a byte list, while
 * reads consume from a cursor that starts at 0 and that writes never move, so a buffer built from
 * received bytes is read front to back. Sized writes put a 2-byte length before the payload. A
 * read past the end returns 0 or an empty value and leaves the cursor where it was.
 */
package com.selnonex.nbp_client.util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 패킷빌더
 * 프로토콜에 따라 전송 가능한 패킷을 생성한다.
 *
 */


public final class PacketBuffer {
    /**
     * Index of the next byte to read; only the read methods advance it.
     */
    private int position;
    /**
     * Raw list of Byte objects; toByteArray and the readers cast each element back.
     */
    private List data;

    public PacketBuffer() {
        position = 0;
        data = new ArrayList();
    }

    public PacketBuffer(final byte[] bytes) {
        position = 0;
        data = new ArrayList();
        if (bytes != null) {
            for(byte b: bytes){
                data.add(b);
            }
        }

    }

    /**
     * Keeps only the low 32 bits of the long, most significant byte first, so 0x01020304 gives {1,
     * 2, 3, 4}.
     */
    public static byte[] longToBytes(final long data) {
        byte[] result = new byte[4];
        result[3] = (byte)(data & 0xff);
        result[2] = (byte)(data >> 8 & 0xff);
        result[1] = (byte)(data >> 16 & 0xff);
        result[0] = (byte)(data >> 24 & 0xff);
        return result;
    }


    public final void writeByte(final byte data) {
        this.data.add(data);
    }

    public final void writeInt(final int data) {
        writeBytes(longToBytes(data));
    }

    /**
     * Writes the UTF-8 bytes with no length or terminator, so the reader must know the length;
     * null writes nothing.
     */
    public final void writeString(final String data) {
        if(data != null){
            byte[] ret = null;
            try {
                ret = data.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {//not possible
                e.printStackTrace();
            }
            writeBytes(ret);
        }
    }

    public final void writeShort(final short data) {
        writeBytes(new byte[]{(byte)(data >> 8 & 0xff), (byte)(data & 0xff)});
    }

    public final void writeBytes(final byte[] data) {
        if(data != null){
            for(byte b: data){
                this.data.add(b);
            }
        }
    }

    public final byte[] toByteArray(){
        int size = data.size();
        byte[] ret = new byte[size];
        for(int i=0;i<size;i++){
            ret[i] = (Byte)data.get(i);
        }
        return ret;
    }

    public static byte[] concat(byte []a, byte []b)
    {
        byte []result = new byte[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }
    
    /**
     * Writes the length 4 as a short before the value: 00 04 followed by four bytes.
     */
    public final void writeSizedInt(final int data) {
        writeShort((short)4);
        writeInt(data);
    }

    public final void writeSizedString(final String data) {
        if(data != null){
            byte[] ret = null;
            try {
                ret = data.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {//not possible
                e.printStackTrace();
            }

            // The prefix counts UTF-8 bytes rather than characters: "é" gives 00 02 C3 A9.
            writeShort((short)ret.length);
            writeBytes(ret);
        }
    }

    public final void writeSizedBytes(final byte[] data) {
        // Unlike writeBytes, this reads data.length first, so data must not be null.
        writeShort((short)data.length);
        writeBytes(data);
    }

    public final boolean isAtEnd() {
        return position >= data.size();
    }

    public final byte readByte() {
        if (position+1 > data.size()) {
            return 0;
        }

        byte ret = (Byte)data.get(position);
        position++;
        return ret;
    }

    public final byte[] readBytes(final int length) {
        if (length <= 0) {
            return new byte[0];
        }

        byte[] ret = new byte[length];
        // If too few bytes remain, this returns an empty array and leaves position unchanged.
        if (position+length > data.size()) {
            return new byte[0];
        }

        for(int i=0; i<length;i++){
            ret[i] = (Byte)data.get(position+i);
        }
        position += length;
        return ret;
    }

    public final int readInt() {
        if (position+4 > data.size()) {
            return 0;
        }

        // The masks undo the sign extension of each Byte, so bytes FF 00 00 01 give 0xFF000001.
        int ret = ((Byte)data.get(position) << 24 & 0xFF000000)+((Byte)data.get(position+1) << 16 & 0x00FF0000)+((Byte)data.get(position+2) << 8 & 0x0000FF00)+((Byte)data.get(position+3) & 0x000000FF);
        position += 4;
        return ret;
    }

    public final String readString(final int length) {
        if (length <= 0) {
            return "";
        }

        if (position+length > data.size()) {
            return "";
        }

        String ret = null;
        byte[] buf = new byte[length];
        for(int i=0; i<length;i++){
            buf[i] = (Byte)data.get(position+i);
        }
        try {
            ret = new String(buf, "UTF-8");
        } catch (UnsupportedEncodingException e) { //not possible
            e.printStackTrace();
        }

        position += length;
        return ret;
    }

    public final short readShort() {
        if (position+2 > data.size()) {
            return 0;
        }

        // Bytes 80 01 give (short) 0x8001, which is -32767.
        short ret = (short)((short)((Byte)data.get(position) << 8 & 0xFF00)+(short)((Byte)data.get(position+1) & 0x00FF));
        position += 2;
        return ret;

    }
}
