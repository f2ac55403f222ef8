package com.selnonex.nbp_client.service;

import com.selnonex.nbp_client.util.PacketBuffer;

public final class ProfileQueryRequest extends BaseRequest {

	private ProfileQueryListener listener = null;
	private String userId;

	public ProfileQueryRequest() {
		super();
	}

	/**
	 * userId is kept so the callback can say which profile the result belongs to. It is sent as
	 * tag 48 inside command 8.
	 */
	public final void requestProfileQuery(String user, String userId, ProfileQueryListener listener) {
		this.listener = listener;
		PacketBuffer packet = new PacketBuffer();
		this.userId = userId;
		packet.writeByte((byte)0);
		packet.writeSizedString(user);
		packet.writeByte((byte)48);
		packet.writeSizedString(userId);
		byte[] body = packet.toByteArray();

		packet = new PacketBuffer();
		packet.writeByte((byte)8);
		packet.writeShort((short)body.length);
		packet.writeBytes(body);

		byte[] content = packRequest(packet.toByteArray());
		String url = PayConfig.getInstance().getActionUrl() + "/operationAction.action";
		post(url, content);
	}

	@Override
	protected final void onResponse(byte[] data) {
		if(listener!=null) {
			// A missing or empty reply is reported as -99, still with the requested userId.
			if(data==null||data.length==0) {
				listener.onProfileQueryResult(-99, userId);
			} else {
				byte result = data[0];
				listener.onProfileQueryResult(result, userId);
			}
		}
	}
}
