package com.selnonex.nbp_client.service;

import com.selnonex.nbp_client.util.PacketBuffer;

public final class PhoneBindRequest extends BaseRequest {
	private PhoneBindListener listener = null;
	
	public PhoneBindRequest() {
		super();
	}
	
	/**
	 * The body holds tagged fields, tag 0 for the user and tag 3 for the phone. It is then wrapped
	 * as command 16 with a short body length.
	 */
	public final void requestPhoneBind(String user, String phone, PhoneBindListener listener) {
		this.listener = listener;
		PacketBuffer packet = new PacketBuffer();
		packet.writeByte((byte)0);
		packet.writeSizedString(user);		
		packet.writeByte((byte)3);
		packet.writeSizedString(phone);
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
			// A missing or empty reply is reported as -99. Otherwise the first byte is the result
			// code.
			if(data==null||data.length==0) {
				listener.onPhoneBindResult(-99);
			} else {
				byte result = data[0];
				listener.onPhoneBindResult(result);
			}
		}
	}	
}
