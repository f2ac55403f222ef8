/*
 * Requests phone verification for a user and reports the server's result code to a listener.
 * requestPhoneVerify puts a body holding only the tag 0 user behind command 17 and a short length,
 * then packs and posts it. onResponse passes on the reply's first byte, or -99 when the reply is
 * empty.
 */
package com.selnonex.nbp_client.service;

import com.selnonex.nbp_client.util.PacketBuffer;

public final class PhoneVerifyRequest extends BaseRequest {
	private PhoneVerifyListener listener = null;
	
	public PhoneVerifyRequest() {
		super();
	}
	
	public final void requestPhoneVerify(String user, PhoneVerifyListener listener) {
		this.listener = listener;
		PacketBuffer packet = new PacketBuffer();
		packet.writeByte((byte)0);
		packet.writeSizedString(user);
		byte[] body = packet.toByteArray();
		
		packet = new PacketBuffer();
		packet.writeByte((byte)17);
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
				listener.onPhoneVerifyResult(-99);
			} else {
				byte result = data[0];
				listener.onPhoneVerifyResult(result);
			}
		}
	}
}
