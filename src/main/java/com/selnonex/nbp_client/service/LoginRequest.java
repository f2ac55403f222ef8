/*
 * Sends a login as command 1. When the server answers 0, it stores the nickname, address and phone
 * read from the reply in Preferences before passing the result byte to the listener, all on the
 * worker thread that BaseRequest's post starts.
 */
package com.selnonex.nbp_client.service;

import android.content.Context;

import com.selnonex.nbp_client.util.PacketBuffer;
import com.selnonex.nbp_client.util.Preferences;
import com.selnonex.nbp_client.util.RsaUtils;

public final class LoginRequest extends BaseRequest {
	private LoginListener listener = null;

	private Preferences prefs = null;

	public final void login(final Context context, String user, String pass, LoginListener listener) {
		this.listener = listener;

		this.prefs = new Preferences(context);
		
		byte[] key = new byte[16];

		StringBuilder builder = new StringBuilder();
		builder.append(user).append("@").append(pass);
		byte[] temp = RsaUtils.sha1(builder.toString().getBytes());
		System.arraycopy(temp, 0, key, 0, 16);

		// Body fields are a tag byte then a sized string: tag 0 user, tag 1 password.
		PacketBuffer packet = new PacketBuffer();
		packet.writeByte((byte)0);
		packet.writeSizedString(user);
		packet.writeByte((byte)1);
		packet.writeSizedString(pass);
		byte[] body = packet.toByteArray();

		packet = new PacketBuffer();
		packet.writeByte((byte)1);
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
				listener.onLoginResult(-99);
			} else {
				byte result = data[0];
				// Only a 0 result carries a profile; any other code reaches the listener with
				// preferences untouched.
				if(result==0) {
					String nickname = "";
					String address = "";
					String phone = "";
					PacketBuffer packet = new PacketBuffer(data);
					byte id = packet.readByte();
					short length = packet.readShort();
					// The first byte is the result and the short is the body length, so the loop
					// walks only that body.
					data = packet.readBytes((int)length);
					packet = new PacketBuffer(data);
					while(!packet.isAtEnd()) {
						byte type = packet.readByte();
						length = packet.readShort();
						String temp = packet.readString((int)length);
						// A lone "-" from the server stands for an empty field.
						if(temp.equals("-")) {
							temp = "";
						}
						// Unknown tags are skipped; a field absent from the reply stays "", so the
						// value saved earlier is overwritten.
						switch(type) {
						case 0x02:
							nickname = temp;
							break;
						case 0x03:
							phone = temp;
							break;
						case 0x04:
							address = temp;
							break;
						default:
							break;
						}
					}
					this.prefs.putString("USER_NICKNAME", nickname);
					this.prefs.putString("USER_ADDRESS", address);
					this.prefs.putString("USER_PHONE", phone);
				}
				listener.onLoginResult(result);
			}
		}
	}
}
