package com.selnonex.nbp_client.service;

import java.util.List;

public interface DeviceListListener {
	/**
	 * errorno is -99 when no reply came, else the reply's first byte. devices holds the bound
	 * device ids (Strings) and is never null.
	 */
	public void onResult(int errorno, List devices);
}
