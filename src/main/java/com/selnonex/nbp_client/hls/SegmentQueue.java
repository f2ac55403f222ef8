/*
 * Buffers decrypted segments for one stream and serves playlists for them. appendSegment writes
 * into a ring of four SegmentBuffers at sequenceCounter % capacity and keeps the matching last
 * four EXTINF rows in entries; getSegmentData reads a slot and advances nextSequence, and
 * hasCapacity compares the two counters so the producer waits for the reader. rewritePlaylist
 * either builds a playlist from entries or fetches the source playlist and rewrites its keys and
 * segment paths, caching derived keys for getKey and decryptChachaSegment. SegmentQueueManager
 * claims a queue with markInUse and setQueueId and frees it with reset.
 */
package com.selnonex.nbp_client.hls;

import com.selnonex.nbp_client.util.AppLog;
import com.selnonex.nbp_client.util.ByteUtils;
import com.selnonex.nbp_client.util.HttpUtil;
import com.drabedex.nbpclient.chacha.DataDecryptUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

final class SegmentQueue {
    /**
     * Count of appended segments; picks the ring slot and the segment label, and returns to 0 on
     * reaching Integer.MAX_VALUE.
     */
    private int sequenceCounter;
    /**
     * One past the last sequence read through getSegmentData; sequenceCounter minus this is the
     * number of unread segments.
     */
    private int nextSequence;
    private boolean localPlaylist;
    /**
     * inUse false together with queueId -1 marks the queue as free for registerQueue; findQueue
     * needs inUse true.
     */
    private boolean inUse;
    private int queueId;  
    /**
     * Strings of the form "#EXTINF:d,\nLABELn.ts\n", trimmed to the newest capacity rows.
     */
    private List entries;
    private String method;
    private String keyUri;
    /**
     * queueId formatted to at least four digits, e.g. 7 gives "0007"; prefixes segment labels and
     * cached key names.
     */
    private String queueLabel;
    /**
     * Full playlist URL fetched by rewriteRemotePlaylist; baseUrl holds its directory part for
     * resolving relative paths.
     */
    private String sourceUrl;
    private byte[] iv;
    private String baseUrl;
    private int capacity ;

    /**
     * Maps a local key name (queueLabel-keyUri) to the key after XOR with iv; the value can be
     * null when the downloaded key was not 16 bytes.
     */
    private Map keyCache;
   
    private List buffers;

    /**
     * Static, so one lock is shared by every queue and operations on different queues wait on each
     * other.
     */
    private static Lock lock  = new ReentrantLock();

    public SegmentQueue(){
    	keyCache = new HashMap();
    	capacity =  4 ;
        entries   = new ArrayList();
        buffers  = new ArrayList(); 
        
        for(int i = 0 ; i < capacity ; i++){
        	buffers.add(new SegmentBuffer());
        }
    }

    /**
     * getAttribute("#EXT-X-KEY:METHOD=AES-128,URI=\"...\"","URI");
     * @param src
     * @param prefix
     * @return
     */
    private static String parseAttribute(String src, String prefix) {
        // Skips the prefix and one more character (the '='), keeps text up to the first comma and
        // drops the first and last characters when it starts with a quote, e.g. URI="k.key" gives
        // k.key.
        String temp[]   = src.substring(src.indexOf(prefix) + prefix.length() + 1).split(",");
        String res  =  temp[0];
        if ( res.startsWith("\"") ) {
            return res.substring(1, res.length()-1);
        } else {
            return res;
        }
    }

    // 키가 16 바이트가 아니면 null, iv 가 16 바이트가 아니면 키를 그대로 반환
    private static byte[] xorBlock( byte[] src , byte[] iv ){
        // Works on a new array, so the downloaded key itself is left unchanged.
        byte[] res  = src;
        if( (src == null)  || src.length != 16 ) {
            return null;
        }
        if( (iv == null)  || iv.length != 16 ) {
            return res;
        }

        res  = new byte[16];
        System.arraycopy( src, 0, res, 0, 16 );
        for (int i = 0; i < 16 ; ++i) {
        	res[i] = (byte) (res[i] ^ iv[i]);
        }
        return res;
    }


    /**
     * 상대 경로를 지정한 절대 URL을 생성
     * @param uri
     * @return String
     */

    private String resolveUrl(String uri) {
        String res  = uri.trim();
        if (!res.toLowerCase().startsWith("http://") && !res.toLowerCase().startsWith("https://")) {
            if (res.startsWith("./")) {
                res = baseUrl + res.substring(2);
            } else {
                if (res.startsWith("/")) {
                    res = baseUrl + res.substring(1);
                } else {
                    res = baseUrl + res;
                }
            }
        }
        return res;
    }

    private String buildLocalPlaylist() {
        lock.lock();
        try {
            // entries hold the last capacity segments, so the first one is sequenceCounter -
            // capacity, e.g. 10 appended gives 6; clamped to 0 while fewer than four exist.
            int seq  = sequenceCounter - capacity;
            if (seq < 0) {
                seq = 0;
            }

            // Starts at 4 and rises to the largest whole EXTINF seconds; substring(8) skips
            // "#EXTINF:".
            int targetDuration = 4;
            for (int i = 0; i < entries.size(); i++) {
            	String entry  = (String)entries.get(i);
            	int dur  = ByteUtils.parseLeadingInt( entry.substring(8) ); //  #EXTINF:10.000,0000004.ts
                targetDuration = dur > targetDuration ? dur : targetDuration;
            }

            StringBuilder res  = new StringBuilder();
            res.append("#EXTM3U\n");
            res.append("#EXT-X-VERSION:3\n");
            res.append("#EXT-X-TARGETDURATION:");
            res.append( targetDuration);
            res.append("\n");
            res.append("#EXT-X-MEDIA-SEQUENCE:");
            res.append( seq );
            res.append("\n");

            // Each entry already ends with a newline, so rows are appended as they are.
            for (int i = 0; i < entries.size(); i++) {
                res.append((String) entries.get(i));
            }
            AppLog.info("SegmentQueue", res.toString());
            return res.toString();
        } finally {
            lock.unlock();
        }
    }

    /**
     * 데이터들 초기화
     */
    public final void reset() {

        AppLog.info("SegmentQueue", "initData");

        lock.lock();
        try {
        	// queueId -1 together with inUse false is what registerQueue treats as a free
        	// queue.
        	sequenceCounter  = 0;
        	nextSequence = 0;
        	queueId  = -1;
        	inUse  = false;

        	localPlaylist  = false;
        	sourceUrl  = "";

            // Buffers keep their 1 MiB arrays and only their lengths go to 0; iv, baseUrl and
            // keyCache are kept, and registerQueue sets baseUrl again and iv when it is not null.
            entries.clear();
            method  = "";
            keyUri  = "";
            queueLabel  = "";

            for(int i = 0  ; i < capacity ; i++ ){
                ((SegmentBuffer)buffers.get(i)).setData(null);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * 새로운 시퀀스 설정
     * @param queueId : the queue id
     */
    public final void setQueueId(int queueId) {
    	// DecimalFormat "0000" pads to four digits but does not cut longer ids, e.g. 12345 stays
    	// "12345".
    	DecimalFormat df = new java.text.DecimalFormat("0000");
        String   label =  df.format(queueId);
        lock.lock();
        try {
        	this.queueId  = queueId;
        	queueLabel  = label;
        } finally {
            lock.unlock();
        }
    }

    /**
     * 새로운 베이스URL 설정
     * @param baseUrl : the base URL
     */
    public final void setBaseUrl(String baseUrl) {
        lock.lock();
        try {
        	sourceUrl  = baseUrl;
            int pos  = baseUrl.lastIndexOf("/");
            if ( pos <= 0 ) {
            	this.baseUrl  = baseUrl;
            } else {
            	this.baseUrl  = baseUrl.substring(0, pos + 1);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * 새로운 iv 설정
     * @param value : the iv
     */
    public final void setIv(byte[] value) {
        // A null value leaves the previous iv in place.
        if ( value == null ) {
            return;
        }

        lock.lock();
        try {
            int len  = value.length;
            this.iv  = new byte[len];
            System.arraycopy( value, 0 , iv, 0, len);

        } finally {
            lock.unlock();
        }
    }

    /**
     * 새로운 세그먼트를 버퍼와 재생 목록에 추가한다
     * @param ts 세그먼트 데이터
     * @param durations seconds
     */
    public final void appendSegment(byte[] ts, int durations) {
    	 DecimalFormat df = new java.text.DecimalFormat("0000");
        String label =  df.format(queueId);
        lock.lock();
        try {
        	// With capacity 4, segment 5 goes to slot 1 and replaces segment 1; for queue 3 its
        	// row label is "0003" + "5", i.e. "00035.ts".
        	int idx = sequenceCounter%capacity;
            ((SegmentBuffer) buffers.get(idx)).setData(ts);
            String row  = "#EXTINF:" + durations + ",\n";
            row += (label + sequenceCounter + ".ts") + "\n";

            entries.add(row);
            // Dropping the oldest row keeps the playlist entries matching what the ring still
            // holds.
            if (entries.size() > capacity) {
                entries.remove(0);
            }

            ++sequenceCounter;
            if (sequenceCounter >= Integer.MAX_VALUE) {
                sequenceCounter  = 0;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * 로컬 플레이 리스트 비활성
     */
    public final void disableLocalPlaylist() {
        lock.lock();
        try {
        	localPlaylist  = false;
        } finally {
            lock.unlock();
        }
    }

    /**
     * 지정된 키를 반환합니다.
     * @param keyName : 키 이름
     * @return 키 값
     */
	public final byte[] getKey( String keyName ) {
        // A new 16-byte array is returned when the name is not cached; this read does not take the
        // lock.
        byte[]  res  = new byte[16];
        
        if ( keyCache.containsKey(keyName) ) {
            res  = (byte[]) keyCache.get(keyName);
        }
        return res;
    }

    /**
     * Returns the segment at a particular index.
     * @param seq : the index
     * @return 세그먼트 바이트
     */
    public final byte[] getSegmentData(int seq) {
        AppLog.info("SegmentQueue", "getSegmentData,sequence=" + seq);
        lock.lock();

        try {
			// Uses the same modulo as appendSegment, so sequence n maps to the slot it was written
			// to.
			int idx = seq % capacity;

			byte[] ts = ((SegmentBuffer) buffers.get(idx)).getData();
			
			// Advancing nextSequence is what lets hasCapacity report room again for
			// PlaylistPoller.
			nextSequence = seq + 1;
            return ts;
            
        } finally {
            lock.unlock();
        }
    }

    /**
     * Gets the queue id.
     * @return 시퀀스
     */
    public final int getQueueId() {
        lock.lock();
        try {
            return queueId;
        } finally {
            lock.unlock();
        }
    }

    /**
     * 해독 된 CHACHA 세그먼트 데이터를 가져옵니다.
     * @param src
     * @return 세그먼트 바이트
     */
    public final byte[] decryptChachaSegment(String src) {
    	
        // Expects the four pipe-separated fields written by rewriteRemotePlaylist:
        // label|CHACHA|keyName|path; the key comes from keyCache by keyName and the path is
        // resolved against baseUrl. Any other form or a failed download gives null.
        String[] items = src.split("\\|");
        if(items.length == 4 && items[1].equalsIgnoreCase("CHACHA")){
            byte[] secret = (byte[]) keyCache.get(items[2]);
            String uri = resolveUrl(items[3]);
            byte[] res = HttpUtil.fetchBytes( uri, 3000 );
            if (res != null) {
                return DataDecryptUtil.decryptData(secret, res, res.length);
            }

            return null;
        }

        return null;
    }

    /**
     * Marks the queue as in use.
     */
    public final void markInUse() {
        lock.lock();
        try {
            this.inUse = true;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns true if the queue is in use.
     * @return boolean 값
     */
    public final boolean isInUse() {
        lock.lock();
        try {
            return inUse;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns true if the queue has capacity.
     * @return boolean 값
     */
    public final boolean hasCapacity() {
        lock.lock();
        try {
            // E.g. 6 appended and 3 read gives 3 < 4, so there is room; at 7 appended the producer
            // must wait.
            return sequenceCounter - nextSequence < capacity ;
        } finally {
            lock.unlock();
        }
    }

    /**
     * 재생 목록을 다시 작성하십시오.
     * @return String
     */
    public final String rewritePlaylist() {
        // Chooses between the playlist built from entries and the rewritten source playlist.
        return localPlaylist ? buildLocalPlaylist() : rewriteRemotePlaylist();
    }

    /**
     * 원격 재생 목록을 다시 작성하십시오
     * 1. 키가 지정되어 있는 경우 키를 받아 로컬 키 이름으로 저장한다.
     * 2. AES-128 인 경우 로컬 키 이름을 URI 로 사용한다.
     * 3. CHACHA 인 경우 *.ts 는 큐 정보와 키 이름을 붙여 전달한다.
     * 4. 그 외의 *.ts 는 절대 URL 로 변환한다.
     */
    private String rewriteRemotePlaylist() {
        // The source playlist is fetched again on every call; a failed or empty download yields an
        // empty playlist.
        byte[] playlist = HttpUtil.fetchBytes(sourceUrl, 3000);
        if (playlist == null  || playlist.length <= 0) {
            return "";
        }

        String[] stringLines = new String(playlist).split(System.getProperty("line.separator"));
        // The cache is emptied once it holds more than five keys, before parsing, so key lines in
        // this playlist fill it again.
        if (keyCache.size() > 5) {
            keyCache.clear();
        }

        StringBuilder content  = new StringBuilder();
        for (int i = 0; i < stringLines.length; i++) {
            String line  = stringLines[i].trim();
            if ( line.length() < 4 ) {
                continue;
            }

            if ( line.startsWith("#EXT-X-KEY:") ) {
            	method  = parseAttribute(line, "METHOD");
            	keyUri  = parseAttribute(line, "URI");
                // E.g. queue label "0002" and URI "k.key" give the local name "0002-k.key", the
                // name clients pass to getKey.
                String localKeyName  = queueLabel + "-" + keyUri;
                if (! keyCache.containsKey(keyUri)) {
                    byte[] src  = HttpUtil.fetchBytes( resolveUrl(keyUri), 3000);
                    byte[] temp  = xorBlock(src, iv);
                    keyCache.put(localKeyName, temp);
                }
                // AES-128 key lines are rewritten to point at the local key name, keeping any IV
                // attribute; the ",IV" prefix plus the '=' skip lands on its value. Key lines with
                // other methods are left out of the output.
                if (method.equalsIgnoreCase("AES-128")) {
                	content.append("#EXT-X-KEY:METHOD=AES-128,URI=\"" + localKeyName + "\""
                			+ (line.contains(",IV=") ? ",IV=" + parseAttribute(line, ",IV") : "") + "\r\n");
                }
            } else if ( line.startsWith("#EXTINF:") ) {
            	content.append(line + "\r\n");
            } else if ( line.toUpperCase().endsWith(".TS") ) {
                // method holds the value from the last key line seen and is empty after reset, so
                // segments before any key line become absolute URLs.
                if ( method.equalsIgnoreCase("CHACHA")){
                	// Produces e.g. "0002|CHACHA|0002-k.key|seg1.ts", which decryptChachaSegment
                	// splits back into its four fields.
                	content.append( queueLabel + "|CHACHA|" + queueLabel + "-" + keyUri + "|" + line + "\r\n");
                }else{
                	content.append( resolveUrl(line)  + "\r\n");
                }
            } else {
            	// Other tags are copied through; every output line ends with CRLF.
            	content.append(line + "\r\n");
            }
        }

        AppLog.info("SegmentQueue", content.toString());
        
        return content.toString();
    }
}
