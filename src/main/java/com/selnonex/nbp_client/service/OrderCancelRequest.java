/*
 * Cancels an order by trade number and tells a listener the server's result code. cancelOrder
 * keeps the listener, puts the tagged body behind a command byte and its length, then packs and
 * posts it. onResponse reports the reply's first byte.
 */
package com.selnonex.nbp_client.service;

import com.selnonex.nbp_client.util.PacketBuffer;

public final class OrderCancelRequest extends BaseRequest {
	
	private OrderCancelListener listener = null;
	
	public OrderCancelRequest() {
		super();
	}
	
	/**
	 * The body holds tag 0 for the user and tag 48 for the trade number, wrapped as command 10.
	 */
	public final void cancelOrder(String user, String tradeNumber, OrderCancelListener listener) {
		this.listener = listener;
		PacketBuffer packet = new PacketBuffer();
		packet.writeByte((byte)0);
		packet.writeSizedString(user);
		packet.writeByte((byte)48);
		packet.writeSizedString(tradeNumber);
		byte[] body = packet.toByteArray();
		
		packet = new PacketBuffer();
		packet.writeByte((byte)10);
		// Only the low 16 bits of the length are written, so a 70000-byte body would claim 4464.
		packet.writeShort((short)body.length);
		packet.writeBytes(body);
		
		byte[] content = packRequest(packet.toByteArray());
		String url = PayConfig.getInstance().getActionUrl() + "/operationAction.action";
		post(url, content);
	}

	@Override
	protected final void onResponse(byte[] data) {
		if(listener!=null) {
			if(data==null||data.length==0) {
				listener.onOrderCancelResult(-99);
			} else {
				byte result = data[0];
				listener.onOrderCancelResult(result);
			}
		}
	}
}
