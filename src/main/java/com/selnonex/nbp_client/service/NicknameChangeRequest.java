/*
 * Sends a nickname change for a user and passes the server's result code to a listener.
 * changeNickname saves the listener, builds the tagged body, puts a command byte and the body
 * length in front, then packs and posts it. onResponse reports the reply's first byte, or -99 when
 * the reply is empty.
 */
package com.selnonex.nbp_client.service;

import com.selnonex.nbp_client.util.PacketBuffer;

public final class NicknameChangeRequest extends BaseRequest {
	private NicknameChangeListener listener = null;

	public NicknameChangeRequest() {
		super();
	}

	/**
	 * Shares command 16 with the phone, password and address requests. Only the second field's tag
	 * differs, 2 here.
	 */
	public final void changeNickname(String user, String nickname, NicknameChangeListener listener) {
		this.listener = listener;
		PacketBuffer packet = new PacketBuffer();
		packet.writeByte((byte)0);
		packet.writeSizedString(user);
		packet.writeByte((byte)2);
		packet.writeSizedString(nickname);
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
				listener.onNicknameChangeResult(-99);
			} else {
				// result is a signed byte, so codes arrive in the range -128 to 127 before
				// widening to int.
				byte result = data[0];
				listener.onNicknameChangeResult(result);
			}
		}
	}

}
