package com.selnonex.nbp_client.service;

import com.selnonex.nbp_client.util.PacketBuffer;

public final class PayConfirmRequest extends BaseRequest {

	private PayConfirmListener listener = null;
	private String tradeNumber;

	public PayConfirmRequest() {
		super();
	}

	/**
	 * tradeNumber is kept so the callback can say which order the result belongs to. It is sent as
	 * tag 48 inside command 8.
	 */
	public final void confirmPayment(String user, String tradeNumber, PayConfirmListener listener) {
		this.listener = listener;
		PacketBuffer packet = new PacketBuffer();
		this.tradeNumber = tradeNumber;
		packet.writeByte((byte)0);
		packet.writeSizedString(user);
		packet.writeByte((byte)48);
		packet.writeSizedString(tradeNumber);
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
			// A missing or empty reply is reported as -99, still with the requested tradeNumber.
			if(data==null||data.length==0) {
				listener.onPayConfirmResult(-99, tradeNumber);
			} else {
				byte result = data[0];
				listener.onPayConfirmResult(result, tradeNumber);
			}
		}
	}
}
