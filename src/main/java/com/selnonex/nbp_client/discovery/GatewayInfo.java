/*
 * Mutable record of one discovered gateway: address, port, MAC, a priority that multicast
 * discovery compares, and an encryption code; toString gives ip, port and mac.
 */
package com.selnonex.nbp_client.discovery;

final class GatewayInfo {
  public String ip;
  public int port;
  public String mac;
  public int priority;
  public int encryption;

  public GatewayInfo(String ip, int port, String macAddr, int priority, int encryption) {
    this.ip = ip;
    this.port = port;
    this.mac = macAddr;
    this.priority = priority;
    this.encryption = encryption;
  }

  @Override
  public final String toString() {
    return ip + ", " + port + ", " + mac;
  }
}
