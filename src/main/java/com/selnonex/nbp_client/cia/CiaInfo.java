package com.selnonex.nbp_client.cia;

/**
 * CIA信息.
 * 
 */
public final class CiaInfo {

    /**
     * 记录ID.
     */
    private int recordId;

    /**
     * 时间戳(秒).
     */
    private long timestamp;

    /**
     * 记录数据
     */
    private String data;

    /**
     * get 记录ID.
     * 
     * @return the recordId
     */
    public int getRecordId() {
        return recordId;
    }

    /**
     * set 记录ID.
     * 
     * @param recordId
     *            the recordId to set
     */
    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    /**
     * set 时间戳.
     * 
     * @param timeStamp
     *            the time to set
     */
    public void setTimestamp(long timeStamp) {
        this.timestamp = timeStamp;
    }

    /**
     * set 记录数据.
     * 
     * @param data
     *            the data to set
     */
    public void setData(String data) {
        this.data = data;
    }

    /**
     * get 记录数据
     * 
     * @return the data
     */
    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "CIAInfo [id=" + this.recordId + ", timeStamp=" + this.timestamp
                + ", data=" + this.data + "]";
    }
}
