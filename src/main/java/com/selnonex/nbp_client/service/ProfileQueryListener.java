package com.selnonex.nbp_client.service;

public interface ProfileQueryListener {
	/**
	 * user is the userId given to the request, not a value read from the reply.
	 */
	public void onProfileQueryResult(int errorno, String user);
}
