package com.selnonex.nbp_client.service;

import java.util.ArrayList;
import java.util.List;

import com.selnonex.nbp_client.util.PacketBuffer;

public final class ProductListRequest extends BaseRequest {
	private ProductListListener listener = null;

	public ProductListRequest() {
		super();
	}

	/**
	 * Lists the products on sale: command 2 with an empty body. The reply is the result byte, a
	 * short length, then per product tag 32 key (starts a product), 33 name, 34 detail text, 35 price.
	 */
	public final void requestProducts(ProductListListener listener) {
		this.listener = listener;
		PacketBuffer packet = new PacketBuffer();
		packet.writeByte((byte)2);
		packet.writeShort((short)0);

		byte[] content = packRequest(packet.toByteArray());
		String url = PayConfig.getInstance().getActionUrl() + "/operationAction.action";
		post(url, content);
	}

	@Override
	protected final void onResponse(byte[] data) {
		if(listener!=null) {
			List products = new ArrayList();
			if(data==null||data.length==0) {
				listener.onResult(-99, products);
			} else {
				PacketBuffer packet = new PacketBuffer(data);
				byte result = packet.readByte();
				if(result==0) {
					packet = new PacketBuffer(packet.readBytes((int)packet.readShort()));
					PaymentProduct product = null;
					while(!packet.isAtEnd()) {
						byte type = packet.readByte();
						String temp = packet.readString((int)packet.readShort());
						if(type==0x20) {
							product = new PaymentProduct();
							products.add(product);
						}
						readProductTag(product, type, temp);
					}
				}
				listener.onResult(result, products);
			}
		}
	}

	/**
	 * Tags 32 to 35 of a product record go to its key, name, detail text and price; other tags
	 * change nothing.
	 */
	static void readProductTag(PaymentProduct product, byte type, String value) {
		switch(type) {
		case 0x20:
			product.setProductKey(value);
			break;
		case 0x21:
			product.setName(value);
			break;
		case 0x22:
			product.setDetail(value);
			break;
		case 0x23:
			product.setPrice(value);
			break;
		default:
			break;
		}
	}
}
