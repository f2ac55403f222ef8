package com.selnonex.nbp_client.service;

import java.util.ArrayList;
import java.util.List;

import com.selnonex.nbp_client.util.PacketBuffer;

public final class OrderListRequest extends BaseRequest {
	private OrderListListener listener = null;

	public OrderListRequest() {
		super();
	}

	/**
	 * One page of the account's orders, newest first: tag 0 user, tag 64 page (from 0) and tag 65
	 * page size as decimal strings, sent as command 4. The reply is the result byte, a short length,
	 * then per order tag 48 trade number (starts an order), 49 subject, 50 total price, 51 body,
	 * 52 quantity, 53 status, and the product's tags 32 to 35. 2 no such account.
	 */
	public final void queryOrders(String user, int page, int pageSize, OrderListListener listener) {
		this.listener = listener;
		PacketBuffer packet = new PacketBuffer();
		packet.writeByte((byte)0);
		packet.writeSizedString(user);
		packet.writeByte((byte)64);
		packet.writeSizedString(String.valueOf(page));
		packet.writeByte((byte)65);
		packet.writeSizedString(String.valueOf(pageSize));
		byte[] body = packet.toByteArray();

		packet = new PacketBuffer();
		packet.writeByte((byte)4);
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
				listener.onResult(-99, null);
			} else {
				List orders = new ArrayList();
				PacketBuffer packet = new PacketBuffer(data);
				byte result = packet.readByte();
				if(result==0) {
					packet = new PacketBuffer(packet.readBytes((int)packet.readShort()));
					OrderItem order = null;
					while(!packet.isAtEnd()) {
						byte type = packet.readByte();
						String temp = packet.readString((int)packet.readShort());
						switch(type) {
						case 0x30:
							order = new OrderItem();
							order.setProduct(new PaymentProduct());
							order.setTradeNumber(temp);
							orders.add(order);
							break;
						case 0x31:
							order.setSubject(temp);
							break;
						case 0x32:
							order.setTotalPrice(temp);
							break;
						case 0x33:
							order.setDescription(temp);
							break;
						case 0x34:
							order.setQuantity(Integer.parseInt(temp));
							break;
						case 0x35:
							order.setStatus(Integer.parseInt(temp));
							break;
						case 0x20:
						case 0x21:
						case 0x22:
						case 0x23:
							ProductListRequest.readProductTag(order.getProduct(), type, temp);
							break;
						default:
							break;
						}
					}
				}
				listener.onResult(result, orders);
			}
		}
	}
}
