package com.selnonex.nbp_client.service;

import com.selnonex.nbp_client.util.PacketBuffer;

public final class LogoutRequest extends BaseRequest {
	private LogoutListener listener = null;

	public LogoutRequest() {
		super();
	}

	/**
	 * Shares command 16 with the bind, session and coupon requests. Only the second field's tag
	 * differs, 2 here.
	 */
	public final void requestLogout(String user, String userkey, LogoutListener listener) {
		this.listener = listener;
		PacketBuffer packet = new PacketBuffer();
		packet.writeByte((byte)0);
		packet.writeSizedString(user);
		packet.writeByte((byte)2);
		packet.writeSizedString(userkey);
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
			// A missing or empty reply is reported as -99. Otherwise the first byte is the result.
			if(data==null||data.length==0) {
				listener.onLogoutResult(-99);
			} else {
				byte result = data[0];
				listener.onLogoutResult(result);
			}
		}
	}

}
