/*
 * Asks the server for one account's purchased products and hands them to a listener.
 * queryPurchased builds the tagged body, wraps it as command 9 and posts it. The reply arrives in
 * onResponse, which reads the listener stored by that call, so a second call replaces the listener
 * the first reply would use.
 */
package com.selnonex.nbp_client.service;

import java.util.ArrayList;
import java.util.List;

import com.selnonex.nbp_client.util.PacketBuffer;

public final class PurchasedListRequest extends BaseRequest {
	private PurchasedListListener listener = null;

	public PurchasedListRequest() {
		super();
	}

	/**
	 * The account's purchased products: tag 0 user, sent as command 9. The reply is the result
	 * byte, a short length, then per product tag 80 name (starts a product) and 81 expiry date.
	 * 2 no such account.
	 */
	public final void queryPurchased(String user, PurchasedListListener listener) {
		this.listener = listener;
		PacketBuffer packet = new PacketBuffer();
		packet.writeByte((byte)0);
		packet.writeSizedString(user);
		byte[] body = packet.toByteArray();

		packet = new PacketBuffer();
		packet.writeByte((byte)9);
		packet.writeShort((short)body.length);
		packet.writeBytes(body);

		byte[] content = packRequest(packet.toByteArray());
		String url = PayConfig.getInstance().getActionUrl() + "/operationAction.action";
		post(url, content);
	}

	@Override
	protected final void onResponse(byte[] data) {
		if(listener!=null) {
			List items = new ArrayList();
			if(data==null||data.length==0) {
				listener.onResult(-99, items);
			} else {
				PacketBuffer packet = new PacketBuffer(data);
				byte result = packet.readByte();
				if(result==0) {
					// The short length selects just the record area; any bytes after it are not
					// read.
					packet = new PacketBuffer(packet.readBytes((int)packet.readShort()));
					String name = null;
					while(!packet.isAtEnd()) {
						byte type = packet.readByte();
						String temp = packet.readString((int)packet.readShort());
						// An expiry pairs with the last name seen, so tags 80 then 81 make one
						// item. An 81 before any 80 gets a null name, and a name with no 81 adds
						// nothing.
						if(type==0x50) {
							name = temp;
						} else if(type==0x51) {
							items.add(new PurchasedItem(name, temp));
						}
					}
				}
				// When the result is not 0, items stays empty, so the listener gets the server's
				// code with no items.
				listener.onResult(result, items);
			}
		}
	}
}
