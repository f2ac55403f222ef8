/*
 * Finds gateways through UPnP using a ControlPoint. start registers this object for device events
 * and starts the search on a separate UpnpSearchTask thread, after which the ControlPoint calls
 * deviceAdded for devices it finds. deviceAdded keeps only devices of one fixed type, calls an
 * action on each of their services and turns valid output arguments into the gateway that
 * getGateway reports. stop unregisters and stops the control point.
 */
package com.selnonex.nbp_client.discovery;

import com.selnonex.nbp_client.util.AppLog;
import com.selnonex.nbp_client.util.InputValidator;

import java.util.Iterator;
import java.util.List;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Argument;
import org.cybergarage.upnp.ArgumentList;
import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.ServiceList;
import org.cybergarage.upnp.device.DeviceChangeListener;
import org.cybergarage.upnp.device.SearchResponseListener;
import org.cybergarage.upnp.ssdp.SSDPPacket;
import org.cybergarage.xml.Node;

public final class UpnpDiscovery implements DeviceChangeListener, SearchResponseListener {
  private GatewayInfo gateway = null;
  ControlPoint controlPoint;

  /**
   * An absent argument gives an empty string, which the callers' isEmpty checks then reject.
   */
  private static String getArgumentValue(ArgumentList argumentList, String name) {
    Argument argument = argumentList.getArgument(name);

    return argument != null ? argument.getValue() : "";
  }

  private static boolean isEmptyList(List<?> list) {
    return (list == null) || (list.isEmpty()) || (list.size() <= 0);
  }

  public final void start() {
    AppLog.debug("DiscoveryGatewayUPnp", "start()");

    controlPoint = new ControlPoint();
    controlPoint.addDeviceChangeListener(this);
    controlPoint.addSearchResponseListener(this);

    new Thread(new UpnpSearchTask(this)).start();
  }

  public final void stop() {
    AppLog.debug("DiscoveryGatewayUPnp", "stop()");
    if (controlPoint != null) {
      controlPoint.removeDeviceChangeListener(this);
      controlPoint.removeSearchResponseListener(this);

      // The field is nulled so a search task that runs after this skips starting a stopped control
      // point.
      controlPoint.stop();
      controlPoint = null;
    }
  }

  public final GatewayInfo getGateway() {
    return gateway;
  }

  @Override
  public final void deviceAdded(Device device) {
    AppLog.debug("DiscoveryGatewayUPnp", "deviceAdded()");
    if (device == null) {
      return;
    }

    String deviceType = device.getDeviceType();
    AppLog.debug("DiscoveryGatewayUPnp", "DeviceType:" + deviceType);

    // The type comparison ignores case; any other device is skipped.
    if (!"urn:nstv:device:nbpvg:1306.1316".equalsIgnoreCase(deviceType)) {
      return;
    }

    ServiceList serviceList = device.getServiceList();
    if (isEmptyList(serviceList)) {
      return;
    }

    Iterator<Service> iterator = serviceList.iterator();
    while (iterator.hasNext()) {
      Service service = iterator.next();
      if (service == null) {
        continue;
      }
      ArgumentList argumentList = null;

      // When the service does not declare the action, one with that name is built from the service
      // node and posted anyway; either way output arguments are read only after a successful
      // control post.
      Action action = service.getAction("UPnP_Action");
      if (action == null)
      {
        Node serviceNode = service.getServiceNode();

        action = new Action(serviceNode);
        action.setName("UPnP_Action");
        argumentList = action.postControlAction() ? action.getOutputArgumentList() : null;
      } else {
        if (action.postControlAction()) {
          argumentList = action.getOutputArgumentList();
        }
      }

      if (isEmptyList(argumentList)) {
        continue;
      }
      // remainPayload becomes the gateway's priority; a service missing it or with a non-numeric
      // value is skipped.
      String value = getArgumentValue(argumentList, "remainPayload");
      if ((value == null) || (value.isEmpty()) || (!InputValidator.isNumeric(value)))
      {
        continue;
      }
      int remainPayload = Integer.parseInt(value);

      value = getArgumentValue(argumentList, "port");
      if ((value == null) || (value.isEmpty()) || (!InputValidator.isNumeric(value))) {
        continue;
      }
      int port = 0;
      // Any value Integer.parseInt rejects, such as one too large for an int, is logged and its
      // service skipped.
      try
      {
        port = Integer.parseInt(value);
      } catch (NumberFormatException e) {
        AppLog.warn("DiscoveryGatewayUPnp", "postGatewayData(), NumberFormatException! port数据不正确！" + value);
        continue;
      }

      value = getArgumentValue(argumentList, "ipaddr");
      if ((value == null) || (value.isEmpty()) || (!InputValidator.isIpAddress(value)))
      {
        AppLog.warn("DiscoveryGatewayUPnp", "postGatewayData(), ip 不正确,丢弃！ ip = " + value);
        continue;
      }
      String macStr = getArgumentValue(argumentList, "mac");

      // Only an encrypt value of AES, in any case, selects AES; a missing value gives NONE.
      int encryptType = getArgumentValue(argumentList, "encrypt").equalsIgnoreCase("AES") ? EncryptionType.AES : EncryptionType.NONE;

      GatewayInfo gateway = new GatewayInfo(value, port, macStr, remainPayload, encryptType);

      // Each valid service overwrites the field, so the last valid one in the list is reported.
      this.gateway = gateway;
      AppLog.debug("DiscoveryGatewayUPnp", "网关返回的数据:" + gateway.toString());
    }
  }

  @Override
  public final void deviceRemoved(Device device) {
    AppLog.debug("DiscoveryGatewayUPnp", "deviceRemoved()");
  }

  @Override
  public final void deviceSearchResponseReceived(SSDPPacket packet) {
  }
}
