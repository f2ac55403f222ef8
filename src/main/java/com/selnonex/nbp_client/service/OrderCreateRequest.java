/*
 * Creates an order for a product and quantity and returns the server's trade details as an
 * OrderItem. createOrder remembers the listener, product and quantity, then posts a tagged body as
 * command 3. onResponse decodes the reply into the order.
 */
package com.selnonex.nbp_client.service;

import com.selnonex.nbp_client.util.PacketBuffer;

public final class OrderCreateRequest extends BaseRequest {
	
	private int quantity = 1;
	private PaymentProduct product = null;
	private OrderCreateListener listener = null;
	
	public OrderCreateRequest() {
		super();
	}
	
	/**
	 * product must be non-null. It and quantity are kept because onResponse copies them into
	 * the OrderItem.
	 */
	public final void createOrder(String userid, PaymentProduct product, int quantity, OrderCreateListener listener) {
		this.listener = listener;
		this.quantity = quantity;
		this.product = product;
		PacketBuffer packet = new PacketBuffer();
		packet.writeByte((byte)0);
		packet.writeSizedString(userid);		
		packet.writeByte((byte)32);
		packet.writeSizedString(product.getProductKey());
		// The quantity is written as one untagged byte, so it must fit in 0 to 255.
		packet.writeByte((byte)quantity);
		byte[] body = packet.toByteArray();
		
		packet = new PacketBuffer();
		packet.writeByte((byte)3);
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
				listener.onOrderCreateResult(-99, null);
			} else {
				// The reply starts with a result byte, then a short length for the body that
				// follows.
				PacketBuffer packet = new PacketBuffer(data);
				OrderItem order = new OrderItem();
				byte errorno = packet.readByte();
				short errorlen = packet.readShort();
				// On a nonzero error the listener still gets an empty OrderItem, never null.
				if(errorno==0) {
					// Only the errorlen bytes that follow are decoded, and anything after them is
					// ignored.
					data = packet.readBytes((int)errorlen);
					packet = new PacketBuffer(data);
					String tradeNumber = null;
					String subject = null;
					String totalPrice = null;
					String description = null;
					// Each record is a tag byte, a short length and a string of that length. Tags
					// 0x30 to 0x33 fill the trade number, subject, total price and description.
					while(!packet.isAtEnd()) {
						byte type = packet.readByte();
						short length = packet.readShort();
						String temp = packet.readString((int)length);
						switch(type) {
						case 0x30:
							tradeNumber = temp;
							break;
						case 0x31:
							subject = temp;
							break;
						case 0x32:
							totalPrice = temp;
							break;
						case 0x33:
							description = temp;
							break;
						// An unknown tag is skipped after its string has been consumed, so extra
						// server fields do not break parsing.
						default:
							break;
						}
					}
					// A tag the reply leaves out stays null in the order. Product and quantity
					// come from the request, not the reply.
					order.setProduct(product);
					order.setTradeNumber(tradeNumber);
					order.setTotalPrice(totalPrice);
					order.setDescription(description);
					order.setQuantity(quantity);
					order.setSubject(subject);
				}
				listener.onOrderCreateResult(errorno, order);
			}
		}
	}

}
