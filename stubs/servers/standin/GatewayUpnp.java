// Stand-in for the gateway box's UPnP side: a cybergarage Device of type urn:nstv:device:nbpvg:1306.1316
// (description and SCPD in stubs/data/upnp) whose UPnP_Action answers the gateway's spare capacity, port,
// IPv4, MAC and encryption. The library answers an M-SEARCH only on an exact ST, while the app searches
// for the prefix "urn:nstv:device:nbpvg:"; on such a search this device announces itself (NOTIFY) at once.
package standin;

import java.io.File;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.control.ActionListener;
import org.cybergarage.upnp.ssdp.SSDPPacket;

public final class GatewayUpnp extends Device implements ActionListener {
    private final Gateway gateway;

    public GatewayUpnp(Gateway gateway) throws Exception {
        super(new File(Gateway.DATA, "upnp/description.xml"));
        this.gateway = gateway;
        getService("urn:nstv:service:nbpvg:1").loadSCPD(new File(Gateway.DATA, "upnp/scpd.xml"));
        setActionListener(this);
    }

    @Override
    public void deviceSearchResponse(SSDPPacket packet) {
        String st = packet.getST();
        if (st != null && !st.equals(getDeviceType()) && getDeviceType().startsWith(st)) {
            announce(packet.getLocalAddress());
        } else {
            super.deviceSearchResponse(packet);
        }
    }

    @Override
    public boolean actionControlReceived(Action action) {
        if (!"UPnP_Action".equals(action.getName())) {
            return false;
        }
        action.setArgumentValue("remainPayload", gateway.property("remainpayload"));
        action.setArgumentValue("port", gateway.port());
        action.setArgumentValue("ipaddr", gateway.host());
        action.setArgumentValue("mac", gateway.property("mac"));
        action.setArgumentValue("encrypt", gateway.property("encrypt"));
        return true;
    }
}
