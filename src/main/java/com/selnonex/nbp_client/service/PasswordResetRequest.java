package com.selnonex.nbp_client.service;

import com.selnonex.nbp_client.util.PacketBuffer;

public final class PasswordResetRequest extends BaseRequest {
	private PasswordResetListener listener = null;

	public PasswordResetRequest() {
		super();
	}

	/**
	 * Sets a new password with the SMS code of command 17: tag 0 user, tag 5 code, tag 1 new
	 * password, sent as command 18. 0 done, 2 no such account, 6 wrong code.
	 */
	public final void resetPassword(String user, String code, String pass, PasswordResetListener listener) {
		this.listener = listener;
		PacketBuffer packet = new PacketBuffer();
		packet.writeByte((byte)0);
		packet.writeSizedString(user);
		packet.writeByte((byte)5);
		packet.writeSizedString(code);
		packet.writeByte((byte)1);
		packet.writeSizedString(pass);
		byte[] body = packet.toByteArray();

		packet = new PacketBuffer();
		packet.writeByte((byte)18);
		packet.writeShort((short)body.length);
		packet.writeBytes(body);

		byte[] content = packRequest(packet.toByteArray());
		String url = PayConfig.getInstance().getActionUrl() + "/operationAction.action";
		post(url, content);
	}

	@Override
	protected final void onResponse(byte[] data) {
		if(listener!=null) {
			// A missing or empty reply is reported as -99. Otherwise the first byte is the result.
			if(data==null||data.length==0) {
				listener.onStatus(-99);
			} else {
				byte result = data[0];
				listener.onStatus(result);
			}
		}
	}
}
