/*
 * Holds one segment in a fixed 1 MiB array: setData copies at most 1 MiB and treats null as empty,
 * getData returns a fresh copy.
 */
package com.selnonex.nbp_client.hls;

final class SegmentBuffer {
    private byte[] data  = new byte[1024*1024];
    private int len  = 0;

    public SegmentBuffer(){

    }

    public final void setData(byte[] ts){

        if(ts == null){
            len  = 0;
            return;
        }
        len  = ts.length > 1024*1024 ? 1024*1024 : ts.length;
        System.arraycopy(ts, 0, data, 0, len);
    }

    public final byte[] getData(){
        byte res[]  = new byte[len];
        System.arraycopy(data, 0 , res, 0, len);
        return res;
    }
}
