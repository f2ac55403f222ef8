/*
 * Loop run on the send thread: it builds one 8-byte probe, with the short 0 at offset 0, the short
 * 17 at offset 2 and zeros after, and sends it to port 9900 of the owner's group every 200 ms
 * until sendRunning is cleared. A failed send is logged and the loop carries on.
 */
package com.selnonex.nbp_client.discovery;

import com.selnonex.nbp_client.util.AppLog;
import com.selnonex.nbp_client.util.ByteUtils;

import java.io.IOException;
import java.net.DatagramPacket;

final class MulticastSender implements Runnable {
  final MulticastDiscovery owner;

  MulticastSender(MulticastDiscovery discovery) {
    owner = discovery;
  }

  @Override
  public final void run() {
    byte[] packetData = new byte[8];
    ByteUtils.putShort((short)0, packetData, 0);
    ByteUtils.putShort((short)17, packetData, 2);
    packetData[7] = 0;
    packetData[6] = 0;
    packetData[5] = 0;
    packetData[4] = 0;

    AppLog.debug("DiscoveryGatewayPriv", "创建组播包ok");

    DatagramPacket packet = new DatagramPacket(packetData, 8, owner.groupAddress, 9900);
    while (owner.sendRunning) {
      try {
        owner.socket.send(packet);
        AppLog.debug("DiscoveryGatewayPriv", "发送了一个组播包。");
      } catch (IOException e) {
        AppLog.error("DiscoveryGatewayPriv", "Send discovery data failed!" + e.getMessage());
        e.printStackTrace();
      }
      try {
        Thread.sleep(200L);
      }
      catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }
}
