/*
 * Runs controlPoint.start with the device-type prefix on its own thread, so UpnpDiscovery.start
 * returns at once; it does nothing if stop has already cleared the control point, and any
 * exception is logged.
 */
package com.selnonex.nbp_client.discovery;

import com.selnonex.nbp_client.util.AppLog;

final class UpnpSearchTask implements Runnable {
  final UpnpDiscovery owner;

  UpnpSearchTask(UpnpDiscovery discovery) {
    owner = discovery;
  }

  @Override
  public final void run() {
    try
    {
      AppLog.debug("DiscoveryGatewayUPnp", "multicastSearch()");
      if (owner.controlPoint != null)
        owner.controlPoint.start("urn:nstv:device:nbpvg:");
    }
    catch (Exception e)
    {
      AppLog.warn("DiscoveryGatewayUPnp", "UPnP搜索网关异常");
      e.printStackTrace();
    }
  }
}
