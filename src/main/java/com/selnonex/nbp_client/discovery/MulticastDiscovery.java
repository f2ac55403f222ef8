/*
 * Discovers gateways on the local network by multicast. start opens a socket bound to port 9901
 * that joins a fixed group with a TTL of 1, then runs MulticastSender, which repeatedly sends a
 * probe to port 9900 of that group, and MulticastReceiver, which decodes replies through
 * receiveGateway and keeps the best one in discoveredGateway. The flags sendRunning and
 * receiveRunning, the socket and groupAddress are shared with those two runnables, and stop clears
 * the flags to end their loops.
 */
package com.selnonex.nbp_client.discovery;

import com.selnonex.nbp_client.util.AppLog;
import com.selnonex.nbp_client.util.ByteUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;

public final class MulticastDiscovery {
  private final static Integer messageType = 0x21;
  InetAddress groupAddress = null;
  boolean sendRunning = true; // 是否一直发广播
  boolean receiveRunning = true; // 一直收广播网关响应
  MulticastSocket socket = null;
  GatewayInfo discoveredGateway = null;
  private Thread sendThread;
  private final Runnable sendTask;
  private Thread receiveThread;
  private Runnable receiveTask;

  /**
   * Must succeed before either thread starts, since both use socket and groupAddress; any failure
   * is logged and reported as false.
   */
  private boolean openSocket() {
    // 得到组播地址
    try {
      groupAddress = InetAddress.getByName("224.0.10.10");
    } catch (UnknownHostException e) {
      AppLog.error("DiscoveryGatewayPriv", "getByName() failed!" + e.getMessage());
      return false;
    }

    try {
      socket = new MulticastSocket(9901);
      socket.joinGroup(groupAddress);
      socket.setTimeToLive(1);
    } catch (IOException e) {
      AppLog.error("DiscoveryGatewayPriv", "MulticastSocket failed!" + e.getMessage());
      return false;
    }

    return true;
  }

  /**
   * Blocks until one datagram arrives; a reply is accepted only when byte 3 equals 0x21. Bytes 8
   * to 11 hold the IPv4 address, 12 to 17 the MAC and 18 to 19 the priority, while port is always
   * set to 1000 and encryption to AES. Any other packet or an I/O error gives null.
   */
  final GatewayInfo receiveGateway() {
    byte[] buffer = new byte[148];

    DatagramPacket packet = new DatagramPacket(buffer, 148);
    packet.setLength(148);
    try {
      socket.receive(packet);

      byte[] data = packet.getData();
      if (data.length >= 148 && data[3] == MulticastDiscovery.messageType) {
        byte[] ipBytes = new byte[4];
        for (int k = 0; k < 4; k++) {
          ipBytes[k] = data[(k + 8)];
        }
        String ip = "";
        try {
          InetAddress inetAddress = InetAddress.getByAddress(ipBytes);
          ip = inetAddress.getHostAddress();
        } catch (UnknownHostException e) {
          AppLog.error("DiscoveryGatewayPriv", "Recieved ip data error!" + ByteUtils.toHexWithSeparator(ipBytes, ":"));
          return null;
        }

        byte[] mac = new byte[6];
        for (int m = 0; m < 6; m++) {
          mac[m] = data[(m + 12)];
        }
        String macString = ByteUtils.toHexWithSeparator(mac, ":");

        // 获得优先级
        byte[] priorityBytes = new byte[2];
        for (int n = 0; n < 2; n++) {
          priorityBytes[n] = data[(18 + n)];
        }
        int priority = ByteUtils.decimalFromBytes(priorityBytes);

        GatewayInfo gatewayInfo = new GatewayInfo(ip, 1000, macString, priority, EncryptionType.AES);

        AppLog.debug("DiscoveryGatewayPriv", "网关返回的数据（私有）:" + gatewayInfo.toString());

        return gatewayInfo;
      }
    } catch (IOException e) {
      AppLog.error("DiscoveryGatewayPriv", "Wait res: timout exception!");
      e.printStackTrace();
    }

    return null;
  }

  public MulticastDiscovery() {
    sendTask = new MulticastSender(this);
    receiveTask = new MulticastReceiver(this);
  }

  public final boolean start() {
    boolean started = false;

    discoveredGateway = null;

    if (openSocket()) {
      sendRunning = true;
      receiveRunning = true;

      // The sender starts 100 ms before the receiver; an interrupt during that wait returns false
      // with the sender already running.
      sendThread = new Thread(sendTask, "SendThread");
      sendThread.start();
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        e.printStackTrace();
        return started;
      }

      receiveThread = new Thread(receiveTask, "RecieveThread");
      receiveThread.start();

      started = true;
    }

    return started;
  }

  /**
   * Waits at most 50 ms for each thread, so a thread still inside a blocking call may outlive this
   * method.
   */
  public final void stop() {
    sendRunning = false;
    receiveRunning = false;

    try {
      if (sendThread != null) {
        sendThread.join(50);
      }
    } catch (InterruptedException e) {
      AppLog.error("DiscoveryGatewayPriv", "stopDiscovery() stop Send thread failed!" + e.getMessage());
    }

    try {
      if (receiveThread != null) {
        receiveThread.join(50);
      }
    } catch (InterruptedException e) {
      AppLog.error("DiscoveryGatewayPriv", "stopDiscovery() stop Recieve thread failed!" + e.getMessage());
    }
  }

  public final GatewayInfo getGateway()
  {
    return discoveredGateway;
  }
}
