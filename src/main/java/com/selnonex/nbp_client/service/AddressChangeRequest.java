/*
 * Asks the server to change a user's address and hands its result code to a listener.
 * changeAddress keeps the listener in a field, puts the tagged body behind a command byte and a
 * short length, packs it and posts it to the action URL. onResponse later reads the reply's first
 * byte for that listener.
 */
package com.selnonex.nbp_client.service;

import com.selnonex.nbp_client.util.PacketBuffer;

public final class AddressChangeRequest extends BaseRequest {

	private AddressChangeListener listener = null;

	public AddressChangeRequest() {
		super();
	}

	/**
	 * The address goes as tag 4 inside command 16, next to the user as tag 0.
	 */
	public final void changeAddress(String user, String address, AddressChangeListener listener) {
		this.listener = listener;
		PacketBuffer packet = new PacketBuffer();
		packet.writeByte((byte)0);
		packet.writeSizedString(user);
		packet.writeByte((byte)4);
		packet.writeSizedString(address);
		byte[] body = packet.toByteArray();

		packet = new PacketBuffer();
		packet.writeByte((byte)16);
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
				// -99 stands for a null or empty reply, since the server's code is read from the
				// first byte only.
				listener.onAddressChangeResult(-99);
			} else {
				byte result = data[0];
				listener.onAddressChangeResult(result);
			}
		}
	}
}
