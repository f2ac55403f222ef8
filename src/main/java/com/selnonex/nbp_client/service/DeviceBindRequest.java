/*
 * Asks the server to bind a device to a user and reports the reply's first byte to a listener.
 * requestDeviceBind stores the listener for onResponse, puts the tagged body behind a command byte
 * and a short length, packs it and posts it to the configured action URL.
 */
package com.selnonex.nbp_client.service;

import com.selnonex.nbp_client.util.PacketBuffer;

public final class DeviceBindRequest extends BaseRequest {
	private DeviceBindListener listener = null;
	
	public DeviceBindRequest() {
		super();
	}
	
	/**
	 * The body holds tag 0 for the user and tag 16 for the device id, sent as command 5.
	 */
	public final void requestDeviceBind(String user, String device, DeviceBindListener listener) {
		this.listener = listener;
		PacketBuffer packet = new PacketBuffer();
		packet.writeByte((byte)0);
		packet.writeSizedString(user);
		packet.writeByte((byte)16);
		packet.writeSizedString(device);
		byte[] body = packet.toByteArray();
		
		packet = new PacketBuffer();
		packet.writeByte((byte)5);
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
				// A null or empty reply is reported as -99.
				listener.onDeviceBindResult(-99);
			} else {
				byte result = data[0];
				listener.onDeviceBindResult(result);
			}
		}
	}
}
