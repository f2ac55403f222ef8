/*
 * Sends a device unbind to the business server and reports the reply's result byte to the
 * listener, on the worker thread that BaseRequest's post starts.
 */
package com.selnonex.nbp_client.service;

import com.selnonex.nbp_client.util.PacketBuffer;

public final class DeviceUnbindRequest extends BaseRequest {
	private DeviceUnbindListener listener = null;

	public DeviceUnbindRequest() {
		super();
	}

	/**
	 * Unbinds one device from the account: tag 0 user, tag 16 device id, sent as command 7. 0 done,
	 * 2 no such account.
	 */
	public final void requestDeviceUnbind(String user, String device, DeviceUnbindListener listener) {
		// A single field holds the listener, so a second call on this instance replaces the one
		// whose reply is still pending.
		this.listener = listener;
		PacketBuffer packet = new PacketBuffer();
		packet.writeByte((byte)0);
		packet.writeSizedString(user);
		packet.writeByte((byte)16);
		packet.writeSizedString(device);
		byte[] body = packet.toByteArray();

		// The frame is command byte 7, the body length as a short, then the body.
		packet = new PacketBuffer();
		packet.writeByte((byte)7);
		packet.writeShort((short)body.length);
		packet.writeBytes(body);

		byte[] content = packRequest(packet.toByteArray());
		String url = PayConfig.getInstance().getActionUrl() + "/operationAction.action";
		post(url, content);
	}

	@Override
	protected final void onResponse(byte[] data) {
		if(listener!=null) {
			// BaseRequest passes null when no 200 reply came, which is reported as -99.
			if(data==null||data.length==0) {
				listener.onStatus(-99);
			} else {
				// Only the result byte is read; anything after it is ignored.
				byte result = data[0];
				listener.onStatus(result);
			}
		}
	}
}
