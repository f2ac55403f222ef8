package com.selnonex.nbp_client.service;

import java.util.ArrayList;
import java.util.List;

import com.selnonex.nbp_client.util.PacketBuffer;

public final class DeviceListRequest extends BaseRequest {
	private DeviceListListener listener = null;

	public DeviceListRequest() {
		super();
	}

	/**
	 * Lists the devices bound to the account: tag 0 user, sent as command 6. The reply is the
	 * result byte, a short length, then one tag 16 record per device id. 2 no such account.
	 */
	public final void queryDevices(String user, DeviceListListener listener) {
		this.listener = listener;
		PacketBuffer packet = new PacketBuffer();
		packet.writeByte((byte)0);
		packet.writeSizedString(user);
		byte[] body = packet.toByteArray();

		packet = new PacketBuffer();
		packet.writeByte((byte)6);
		packet.writeShort((short)body.length);
		packet.writeBytes(body);

		byte[] content = packRequest(packet.toByteArray());
		String url = PayConfig.getInstance().getActionUrl() + "/operationAction.action";
		post(url, content);
	}

	@Override
	protected final void onResponse(byte[] data) {
		if(listener!=null) {
			List devices = new ArrayList();
			if(data==null||data.length==0) {
				listener.onResult(-99, devices);
			} else {
				PacketBuffer packet = new PacketBuffer(data);
				byte result = packet.readByte();
				short length = packet.readShort();
				if(result==0) {
					packet = new PacketBuffer(packet.readBytes((int)length));
					while(!packet.isAtEnd()) {
						byte type = packet.readByte();
						length = packet.readShort();
						String temp = packet.readString((int)length);
						if(type==16) {
							devices.add(temp);
						}
					}
				}
				listener.onResult(result, devices);
			}
		}
	}
}
