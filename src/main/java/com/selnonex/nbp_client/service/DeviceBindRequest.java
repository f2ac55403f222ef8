package com.selnonex.nbp_client.service;

import com.selnonex.nbp_client.util.PacketBuffer;

public final class DeviceBindRequest extends BaseRequest {
	private DeviceBindListener listener = null;
	
	public DeviceBindRequest() {
		super();
	}
	
	/**
	 * The body holds tagged fields, tag 0 for the user and tag 3 for the MAC. It is then wrapped
	 * as command 16 with a short body length.
	 */
	public final void requestDeviceBind(String user, String devicemac, DeviceBindListener listener) {
		this.listener = listener;
		PacketBuffer packet = new PacketBuffer();
		packet.writeByte((byte)0);
		packet.writeSizedString(user);		
		packet.writeByte((byte)3);
		packet.writeSizedString(devicemac);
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
				listener.onDeviceBindResult(-99);
			} else {
				byte result = data[0];
				listener.onDeviceBindResult(result);
			}
		}
	}	
}
