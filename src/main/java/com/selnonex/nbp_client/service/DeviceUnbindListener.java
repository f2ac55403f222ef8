/*
 * Callback type that receives a device unbind status code as an int.
 */
package com.selnonex.nbp_client.service;

public interface DeviceUnbindListener {
	public void onStatus(int errorno);
}
