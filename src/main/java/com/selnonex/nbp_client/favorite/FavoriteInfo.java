/*
 * Holds one stored favorite: the numeric id that FavoriteStore.removeById takes, the service id
 * used to find the channel, a service name and a gateway MAC. The string fields start empty rather
 * than null.
 */
package com.selnonex.nbp_client.favorite;

public final class FavoriteInfo {
	private int id;

	private String serviceId = "";

	private String serviceName = "";

	/**
	 * Has a setter but no getter; only toString reads it.
	 */
	private String gatewayMac = "";
	
	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public final String getServiceId() {
		return serviceId;
	}

	public final void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public final String getServiceName() {
		return this.serviceName;
	}

	public final void setGatewayMac(String gatewayMac) {
		this.gatewayMac = gatewayMac;
	}

	public final String toString() {
		return "FavoriteInfo [id=" + id + ", serviceId=" + serviceId
				+ ", serviceName=" + serviceName + ", gatewayMac=" + gatewayMac
				+ "]";
	}
}
