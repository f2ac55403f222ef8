/*
 * Builds the register packet and passes the reply to a RegisterListener. register keeps the
 * listener and posts the packed request. onResponse later calls onStatus once, with the reply's
 * first byte, or with -99 when the reply is null or empty. With a null listener, no callback is
 * made.
 */
package com.selnonex.nbp_client.service;

import com.selnonex.nbp_client.util.PacketBuffer;

public final class RegisterRequest extends BaseRequest {
	private RegisterListener listener = null;

	public RegisterRequest() {
		super();
	}

	/**
	 * Registers an account: tag 0 user, tag 1 password, sent as command 0. 0 registered, 1 exists.
	 */
	public final void register(String user, String pass, RegisterListener listener) {
		this.listener = listener;
		PacketBuffer packet = new PacketBuffer();
		packet.writeByte((byte)0);
		packet.writeSizedString(user);
		packet.writeByte((byte)1);
		packet.writeSizedString(pass);
		byte[] body = packet.toByteArray();

		// The outer frame is command byte 0, then the body length as a short, then the tagged
		// body.
		packet = new PacketBuffer();
		packet.writeByte((byte)0);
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
				listener.onStatus(-99);
			} else {
				byte result = data[0];
				listener.onStatus(result);
			}
		}
	}
}
