package com.selnonex.nbp_client.hls;

import com.selnonex.nbp_client.util.HttpUtil;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Fetches one HLS playlist's segments and keys for the queue registered under queueId.
 * PlaylistPoller and SegmentReadyNotifier read and write these package-private fields directly.
 */
public final  class HlsClient {
    String playlistUrl;
    volatile boolean stopped;
    String keyUri;
    String encryptMethod;
    byte[] key;
    int queueId;
    byte[] iv;
    private String baseUrl;
    int segmentDuration;
    SegmentCallback listener;
    int segmentCount; 
    private final Runnable readyTask = new SegmentReadyNotifier(this); 
    private final Runnable pollTask = new PlaylistPoller(this); 
    
    /**
     * 생성자
     * @param url
     * @param qid
     */
    public HlsClient ( String url , int qid ) {
    	playlistUrl  = url;
    	queueId  = qid;
    	iv = null;
    	stopped  = false;
    	keyUri  = "";
        int spos  = url.lastIndexOf("/");
        if ( spos <= 0 ) {
            baseUrl  = url;
        } else {
            baseUrl  = url.substring(0, spos + 1);
        } 
    }  
    /**
     * 주어진 속성 이름 다음의 값을 첫 번째 쉼표 이전까지 반환하고 따옴표를 제거
     *   #EXT-X-KEY:METHOD=AES-128,URI="..." 
     * @param str  #EXT-X-KEY:METHOD=AES-128,URI="..." 
     * @param prefix : METHOD
     * @return  AES-128
     */
    static String parseAttribute(String str, String prefix) {
        // Skips the prefix and the '=' after it. The value ends at the first comma, and a quoted
        // value loses its first and last characters. For example, prefix "METHOD" in
        // "#EXT-X-KEY:METHOD=AES-128,URI=\"k\"" gives "AES-128".
        int pos  = str.indexOf(prefix) + prefix.length() + 1;
        String temp[]  = str.substring(pos).split(",");
        String res  = temp[0];
        if ( res.startsWith("\"") ) {
            return res.substring(1, res.length()-1);
        } else {
            return res;
        }
    }  
    /**
     * 시퀀스 번호를 빅 엔디안 16 바이트 IV 로 만든다.
     *  IV: 0x[00 00 00 00 00 00 00 00 00 00 00 00 xx xx xx xx]"
     * @param sequence  세그먼트 시퀀스 번호
     * @return
     */
    static byte[] buildIv(int sequence) {
        byte[] iv  = new byte[16];
        for (int i = 0; i < 16; ++i) {
            iv[i] = 0;
        } 
        // Writes the sequence big-endian into the last four bytes. For example, 258 ends in 00 00
        // 01 02. A negative value keeps its two's-complement bits.
        iv[15] = (byte) (sequence & 0xff);
        iv[14] = (byte) ((sequence >> 8) & 0xff);
        iv[13] = (byte) ((sequence >> 16) & 0xff);
        iv[12] = (byte) ((sequence >> 24) & 0xff);
        return iv;
    }
    /**
     * 16 바이트 키를 iv 와 XOR 한다.
     * 키가 16 바이트가 아니면 null, iv 가 16 바이트가 아니면 키를 그대로 반환한다.
     * @param key
     * @param iv
     * @return
     */
    static byte[] xorBlock(byte[] key, byte[] iv){
    	byte[] resKey = null;
    	
        if( (key == null)  || key.length != 16 ) {
        	return null;
        }
        if( (iv == null)  || iv.length != 16 ) {
        	return key;
        }
        
        // Works on a copy, so the caller's key array is left unchanged.
        resKey = new byte[16];
        System.arraycopy(key, 0, resKey, 0, 16);
        for (int i = 0; i < 16 ; ++i) {
        	resKey[i] = (byte)(resKey[i] ^ iv[i]);
        }
        return resKey;
    }
      
    
    /**
     * aes 디코딩
     * @param cipherText
     * @param secret
     * @param iv
     * @return
     */
    static byte[] decryptAes128(byte[] cipherText,  byte[] secret, byte[] iv) {
        // If the key is not 16 bytes, or any of the crypto exceptions below is thrown, the input
        // comes back unchanged.
        byte[] plainText  = cipherText;
		try {
			if( (secret == null)  || secret.length != 16 ) {
	        	return cipherText;
	        }
			SecretKeySpec skeySpec  = new SecretKeySpec(secret, "AES");
	        Cipher cipher  = Cipher.getInstance("AES/CBC/PKCS7Padding");
	        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
	        plainText  = cipher.doFinal(cipherText);
            // Keeps only whole 188-byte transport stream packets. For example, 1000 decrypted
            // bytes become 940 (5 × 188).
            int len  = plainText.length / 188;
            len = len * 188;
            byte wholePackets[]  = new byte[len];
            System.arraycopy(plainText, 0, wholePackets, 0, wholePackets.length);
            return wholePackets;
	        
		} catch (NoSuchAlgorithmException e) { 
			e.printStackTrace();
		} catch (NoSuchPaddingException e) { 
			e.printStackTrace();
		} catch (InvalidKeyException e) { 
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) { 
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) { 
			e.printStackTrace();
		} catch (BadPaddingException e) { 
			e.printStackTrace();
		}
        return plainText;
    }  
    /**
     * 클라이언트를 중지하고 등록된 큐를 초기화합니다.
     */
    public final void stop () { 
    	
    	// With listener null, a notifier that is still pending makes no call. stopped ends the
    	// poll loop at its next check.
    	listener = null;
    	stopped = true; 
        SegmentQueueManager.getInstance().resetQueue(queueId);
    } 
    /**
     * iv 를 복사하고 세그먼트 큐를 등록합니다.
     * @param ivData
     * @param aListener
     * @return  큐 등록 성공 여부
     */
    public final boolean start ( byte [] ivData , SegmentCallback aListener ){  
         
        // The iv is copied, so later changes to the caller's array have no effect. A null ivData
        // keeps the previous iv.
        if(ivData  != null ) {
            int len  = ivData.length;  
            iv  = new byte[len];
            System.arraycopy(ivData, 0, iv, 0, len);
        }  
        listener  = aListener;

        // The notifier and poller threads start only when a free queue was found. Otherwise false
        // is returned and nothing runs.
        boolean res  = SegmentQueueManager.getInstance().registerQueue(queueId, playlistUrl , ivData);
        if(res){
        	new Thread(readyTask, "segmentReady").start();
        	new Thread(pollTask, "playlistPoller").start();

        } 

        return res;
    }
    /**
     * HTTP GET을 이용해 주어진 경로로부터 바이트 배열 다운로드.
     * uri 사본,공백 제거 
     * 1.  http 가 아닌 경우, 베이스 URL과 조합
     * 2.  http 또는 https 로 시작하는 경우 그대로 사용하여 다운로드 시도
     * 3. 완료된 경우에는 바이트 데이터를 전달함.
     * @param uri  콘텐츠 위치
     * @return 다운로드된 콘텐츠
     */
    byte[] download(String uri) {
    	
        String url  = uri.trim(); 
        if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")) { 
            if ( url.startsWith("./")) {
                url  = baseUrl + url.substring(2);
            } else if ( url.startsWith("/")) {
                url  = baseUrl + url.substring(1);
            } else {
                url  = baseUrl + url;
            }
        }  
        // 버퍼로 콘텐츠를 다운로드
        return HttpUtil.fetchBytes( url , 3000);
    }
}
