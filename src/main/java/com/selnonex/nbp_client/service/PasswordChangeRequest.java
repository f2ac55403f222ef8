/*
 * Sends a user's new password to the server and reports the reply's result code to a listener.
 * changePassword stores the listener and builds a body of tag 0 user and tag 1 password. It puts
 * that body behind a command byte and a short length, packs it and posts it to the action URL.
 */
package com.selnonex.nbp_client.service;

import com.selnonex.nbp_client.util.PacketBuffer;
import com.selnonex.nbp_client.util.RsaUtils;

public final class PasswordChangeRequest extends BaseRequest {
	private PasswordChangeListener listener = null;

	public PasswordChangeRequest() {
		super();
	}

	/**
	 * Same user and password body as LoginRequest, but sent as command 16.
	 */
	public final void changePassword(String user, String pass, PasswordChangeListener listener) {
		this.listener = listener;
		byte[] key = new byte[16];

		StringBuilder builder = new StringBuilder();
		builder.append(user).append("@").append(pass);
		byte[] temp = RsaUtils.sha1(builder.toString().getBytes());
		System.arraycopy(temp, 0, key, 0, 16);

		PacketBuffer packet = new PacketBuffer();
		packet.writeByte((byte)0);
		packet.writeSizedString(user);
		packet.writeByte((byte)1);
		packet.writeSizedString(pass);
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
				// -99 means the reply was null or empty; otherwise the code is the reply's signed
				// first byte.
				listener.onPasswordChangeResult(-99);
			} else {
				byte result = data[0];
				listener.onPasswordChangeResult(result);
			}
		}
	}
}
