/*
 * Holds one channel's values as GatewayStatusManager parses them from a status element: the card
 * message, the segment status, and the two halves of mediatype, split into media type and encrypt
 * type. Media type has a setter but no getter, so it can only be seen through toString.
 */
package com.selnonex.nbp_client.gateway;

public final class ChannelStatus {

    private int cardMsg;
    private int tsSegmentStatus;
    private int mediaType;
    private int encryptType;

    public final int getCardMsg() {
        return cardMsg;
    }

    public final void setCardMsg(int cardMsg) {
        this.cardMsg = cardMsg;
    }

    public final int getTsSegmentStatus() {
        return tsSegmentStatus;
    }

    public final void setTsSegmentStatus(int tsSegmentStatus) {
        this.tsSegmentStatus = tsSegmentStatus;
    }

    public final int getEncryptType() {
        return encryptType;
    }

    public final void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public final void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    @Override
	public final String toString() {
        return "ChannelStatus [cardMsg=" + cardMsg + ", tsSegmentStatus="
                + tsSegmentStatus + ", mediaType=" + mediaType
                + ", encryptType=" + encryptType + "]";
    }

}
