package com.selnonex.nbp_client.service;

import com.selnonex.nbp_client.util.PacketBuffer;

public final class OrderCreateRequest extends BaseRequest {
	
	private int payType = 1;
	private PaymentProduct productInfo = null;
	private OrderCreateListener listener = null;
	
	public OrderCreateRequest() {
		super();
	}
	
	/**
	 * productInfo must be non-null. It and pricelevel are kept because onResponse copies them into
	 * the PurchaseItem.
	 */
	public final void createOrder(String userid, PaymentProduct productInfo, int pricelevel, OrderCreateListener listener) {
		this.listener = listener;
		this.payType = pricelevel;
		this.productInfo = productInfo;
		PacketBuffer packet = new PacketBuffer();
		packet.writeByte((byte)0);
		packet.writeSizedString(userid);		
		packet.writeByte((byte)32);
		packet.writeSizedString(productInfo.getProductName());
		// The price level is written as one untagged byte, so it must fit in 0 to 255.
		packet.writeByte((byte)payType);
		byte[] body = packet.toByteArray();
		
		packet = new PacketBuffer();
		// The body is sent as command 3 with a short length prefix.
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
				PacketBuffer packet = new PacketBuffer(data);
				PurchaseItem purchase = new PurchaseItem();
				// The reply is an error byte and a short length, then a block of records, each a
				// tag byte, a short length and a string.
				byte errorno = packet.readByte();
				short errorlen = packet.readShort();
				// On a nonzero error the listener still gets an empty PurchaseItem, never null.
				if(errorno==0) {
					data = packet.readBytes((int)errorlen);
					packet = new PacketBuffer(data);
					String product = null;
					String priceproduct = null;
					String productId = null;
					String description = null;
					while(!packet.isAtEnd()) {
						byte type = packet.readByte();
						short length = packet.readShort();
						String temp = packet.readString((int)length);
						// Tags 0x30 to 0x33 fill the item and other tags are skipped. A repeated
						// tag keeps its last value.
						switch(type) {
						case 0x30:
							product = temp;
							break;
						case 0x31:
							priceproduct = temp;
							break;
						case 0x32:
							productId = temp;
							break;
						case 0x33:
							description = temp;
							break;
						default:
							break;
						}
					}
					purchase.setChannel(productInfo);
					purchase.setProductName(product);
					purchase.setProductId(productId);
					purchase.setDescription(description);
					purchase.setPriceLevel(payType);
					purchase.setDisplayName(priceproduct);
				}
				listener.onOrderCreateResult(errorno, purchase);
			}
		}
	}

}
