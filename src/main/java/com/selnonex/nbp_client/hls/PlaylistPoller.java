/*
 * Polls the client's remote HLS playlist until the client is stopped, downloading each new .ts
 * segment, decrypting it when the same playlist fetch declared a key, and appending it to the
 * client's SegmentQueue. It reads and writes HlsClient fields (key, keyUri, encryptMethod,
 * segmentDuration, segmentCount, listener) without locking. Segments are skipped while the queue
 * reports no capacity, so they are picked up again on a later poll. After the third appended
 * segment it calls the listener's onSegmentReady, and between polls it waits half of the last
 * EXTINF duration.
 */
package com.selnonex.nbp_client.hls;

import com.selnonex.nbp_client.util.AppLog;
import com.selnonex.nbp_client.util.ByteUtils;
import com.selnonex.nbp_client.util.HttpUtil;
import com.drabedex.nbpclient.chacha.DataDecryptUtil;

final class PlaylistPoller implements Runnable {
    final HlsClient client;

    PlaylistPoller( HlsClient client) {
        this.client = client;
    }

    @Override
    public final void run() {

        // Sequence number of the last appended segment; a segment is taken only if its number is
        // larger, or when lastSeq equals 99999995.
        int lastSeq  = 0;
        while(!client.stopped) {

            long startTime  = System.currentTimeMillis();

            byte[] playlist  = HttpUtil.fetchBytes(client.playlistUrl, 3000);
            if(playlist != null && playlist.length > 0){

                // Reset on every fetch, so a segment is decrypted only when a key line came before
                // it in the same playlist.
                boolean foundKey = false;
                // Lines keep their case, so the downloaded paths are the playlist's own; the ".TS"
                // check ignores case.
                String[] stringLines = new String(playlist).split(System.getProperty("line.separator"));
                for (int i = 0; i < stringLines.length; i++) {
                    if(client.stopped){
                        break;
                    }

                    String line  = stringLines[i].trim();
                    if ( line.length() < 4 ) {
                        continue;
                    }
                    if ( line.startsWith("#EXT-X-KEY:") ) {
                    	
                    	client.encryptMethod  = HlsClient.parseAttribute(line, "METHOD");
                        String keyPath  = HlsClient.parseAttribute(line, "URI");
                        // The key is downloaded again only when the key URI changes, then XORed
                        // with the client's iv; xorBlock returns null for a key that is not 16
                        // bytes, which turns off decryption below.
                        if (client.keyUri == null || !client.keyUri.equals(keyPath)) {
                        	client.keyUri  = keyPath;
                            byte[] skey  = client.download( client.keyUri );
                            client.key  = HlsClient.xorBlock(skey  , client.iv); 
                        }
                        foundKey = true;

                    } else if ( line.startsWith("#EXTINF:") ) {
                    	client.segmentDuration  = ByteUtils.parseLeadingInt ( line.substring(8) );
                    } else if ( line.toUpperCase().endsWith(".TS") ) {
                        // The eight characters before the extension are read as the sequence, e.g.
                        // "seg00000012.ts" gives "00000012", so 12.
                        int pos2  = line.length() - 3;
                        int pos1  = pos2 - 8;
                        int seq  = ByteUtils.parseLeadingInt(line.substring(pos1, pos2));
                        if ( seq > lastSeq || lastSeq == 99999995 ) {
                            SegmentQueue sq  = SegmentQueueManager.getInstance().findQueue( client.queueId );
                            boolean hasRoom  = sq != null ? sq.hasCapacity() : false;
                            // lastSeq is not advanced here, so the same segment is tried again on
                            // the next poll once the reader frees a slot.
                            if(!hasRoom){
                                continue;
                            }
                            byte[] data  = client.download( line );
                            if(data == null){
                                AppLog.warn("HLSClient", "request data from " + line + " fail.");
                                continue;
                            }

                            if ( foundKey  && client.key != null ) {
                                byte[] skey  = client.key;
                                // Big-endian IV from the sequence, e.g. 258 puts 0x01 in byte 14
                                // and 0x02 in byte 15; decryptAes128 also trims its output to
                                // whole 188-byte packets.
                                byte[] segmentIv  = HlsClient.buildIv( seq );
                                
                                if ( client.encryptMethod.equals("AES-128")  ) {
                                	data  = HlsClient.decryptAes128( data,  skey, segmentIv );
                                } else if ( client.encryptMethod.equals("CHACHA") ) {
                                	
                                	data = DataDecryptUtil.decryptData(skey, data, data.length);
                                } else {
                                    // With an unknown method the segment is still appended as
                                    // downloaded.
                                    AppLog.error("HLSClient", "Error crypt algorithm.");
                                } 
                            }

                            SegmentQueue target  = SegmentQueueManager.getInstance().findQueue( client.queueId );
                            if ( target != null ) {
                                target.appendSegment( data , client.segmentDuration );
                            }
                            // Counted even when no queue was found; the equality test makes the
                            // callback fire on the third segment only.
                            client.segmentCount++;
                            SegmentCallback readyListener = client.listener;
                            if(readyListener != null && 3 == client.segmentCount ){
                                readyListener.onSegmentReady();
                            }

                            AppLog.info("HLSClient", "append segment : " + line);
                            lastSeq = seq;
                        }
                    }
                }
            }

            //				playlist 는 targetTime/2 시간의 인터벌로 읽어온다. 
            int loopWaitTime  = (client.segmentDuration * 1000) / 2;
            // With a 10-second EXTINF this waits 5000 ms; before any EXTINF is read the duration
            // is 0 and it polls again at once. The 20 ms sleeps let a stop take effect quickly.
            while( (System.currentTimeMillis() - startTime) < loopWaitTime && !client.stopped ){
                try{
                    Thread.sleep(20);
                }catch (Exception e){}
            }
        }
    }
}
