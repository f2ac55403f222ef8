package com.selnonex.nbp_client.startup;

/**
 * The start-up steps MainHandler runs: one and two when the gateway came from backup discovery,
 * three and four once the gateway's services are up, five when the channel list has loaded.
 * Nothing in the app reads a result of them, and the steps hand nothing on, so each one returns
 * at once.
 */
public final class ServiceManager {
	private static ServiceManager instance = null;

	private ServiceManager() {
	}

	public static ServiceManager getInstance() {
		synchronized(ServiceManager.class) {
			if(instance==null) {
				instance = new ServiceManager();
			}
		}
		return instance;
	}

	public final void stepOne() {
	}

	public final void stepTwo() {
	}

	public final void stepThree() {
	}

	public final void stepFour() {
	}

	public final void stepFive() {
	}
}
