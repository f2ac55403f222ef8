package com.selnonex.nbp_client.hls;

import com.selnonex.nbp_client.util.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton owning three SegmentQueues. A queue is found by the qid stored as its
 * queue id.
 */
public class SegmentQueueManager {
    private String tag  = "SegmentQueueManager";
    private static volatile SegmentQueueManager instance  = null;
    
    private List queues  = null;
    private SegmentQueueManager(){
    	int qcount = 3;
    	queues = new ArrayList();
        for(int i = 0 ; i < qcount ; ++i){
        	SegmentQueue segq = new SegmentQueue();
        	segq.reset();
        	queues.add( segq );
        }
    }

    /**
     * Returns the single instance of the segment queue manager.
     * @return 세그먼트 큐 관리자
     */
    public static SegmentQueueManager getInstance() {
        // Double-checked locking. volatile ensures other threads only see a fully constructed
        // instance.
        if(instance == null)
        {
            synchronized (SegmentQueueManager.class)
            {
                if(instance == null)
                {
                    instance = new SegmentQueueManager();
                }
            }
        }
        return instance;
    }

    /**
     *내부 큐 초기화 
     * @param qid
     */
    public final void resetQueue(int qid) {
        AppLog.info(tag, "unRegisterQueue" );

        SegmentQueue sq  = findQueue ( qid );
        if ( sq != null ) {
        	sq.reset();
        }
    }


    /**
     * 지정된 URL이있는 세그먼트 큐 등록..
     * @param qid
     * @param url
     * @return boolean
     */
    public final boolean registerQueue(int qid, String url  , byte[] ivData ) {
        // Allocate queue
        boolean res  = false;
        for(int i = 0 ; i < 3; i++){
        	SegmentQueue queue  = (SegmentQueue)queues.get(i);
            // A queue is free when it is not in use and its queue id is -1. markInUse then flags it
            // as in use, which is what findQueue requires. Returns false when all three are taken.
            if ( queue.isInUse()  ||  -1 != queue.getQueueId() ) {
                continue;
            }

            queue.markInUse();
            queue.setQueueId(qid);
            queue.disableLocalPlaylist();
            queue.setBaseUrl(url);
            queue.setIv(ivData);

            res = true;
            break;
        }
        return res;
    }

    /**
     * 큐에 지정된 세그먼트가 반환됩니다.
     * @param qid : 큐 ID
     * @param sequence : 세그먼트
     * @return 세그먼트 바이트
     */
    public final byte[] getSegmentData(int qid, int sequence) {
        // An unknown qid gives an empty array, not null.
        byte[] res  = new byte[0];

        SegmentQueue sq  = findQueue ( qid );
        if ( sq != null ) {
            res  = sq.getSegmentData ( sequence );
        }

        return res;
    }

    /**
     * 큐에서 열쇠를 얻습니다.
     * @param qid : the queue id
     * @param keyName : 키 이름
     * @return 키 바이트
     */
    public final byte[] getKey(int qid, String keyName) {
        byte[] res  = new byte[0];

        SegmentQueue sq  = findQueue ( qid );
        if ( sq != null ) {
            res  = sq.getKey(keyName);
        }
        return res;
    }

    /**
     * 지정된 큐 ID 로 등록된 세그먼트 큐를 반환합니다
     * @param qid
     * @return queue
     */
    public final SegmentQueue findQueue(int qid) {
        SegmentQueue res  = null;
        for(int i = 0 ; i < 3 ; i++){
        	SegmentQueue queue  = (SegmentQueue)queues.get(i);
            // The first in-use queue with a matching qid wins.
            if ( queue.isInUse()  &&  queue.getQueueId() == qid ) {
                res  = queue;
                break;
            } 
        }
        return res;
    }

    /**
     * 큐에서 해독 된 CHACHA 세그먼트 데이터를 가져 옵니다.
     * @param qid : the queue id
     * @param src : CHACHA 세그먼트 정보
     * @return 세그먼트 바이트
     */
    public final byte[] getChachaSegment(int qid, String src) {
        byte[] res  = new byte[0]; 
        SegmentQueue sq  = findQueue ( qid );
        if ( sq != null ) {
            res  = sq.decryptChachaSegment(src); 
        }
        return res;
    } 

    /**
     * 지정된 세그먼트 큐의 플레이 리스트를 얻습니다.
     * @param qid : the queue id
     * @return the playlist
     */
    public final String getPlaylist(int qid) {
        String res  = "";
        SegmentQueue sq  = findQueue ( qid );
        if ( sq != null ) {
            res  = sq.rewritePlaylist();
        }
        return res;
    }
}
