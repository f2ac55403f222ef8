/*
 * Loop run on the receive thread: while receiveRunning is set it takes each decoded reply and
 * stores it in the owner when none is stored yet or its priority is strictly higher, so a tie
 * keeps the earlier gateway. It pauses 10 ms between reads.
 */
package com.selnonex.nbp_client.discovery;

import com.selnonex.nbp_client.util.AppLog;

final class MulticastReceiver implements Runnable {
  final MulticastDiscovery owner;

  MulticastReceiver(MulticastDiscovery multicastDiscovery) {
    owner = multicastDiscovery;
  }
  @Override
  public final void run() {
    while (owner.receiveRunning) {
      GatewayInfo gateway = owner.receiveGateway();
      if (gateway != null) {
          AppLog.info("DiscoveryGatewayPriv", "收到一个网关回应：" + gateway.ip + ":" + gateway.port + ", "
              + gateway.priority);

          if (owner.discoveredGateway == null) {
            owner.discoveredGateway = gateway;
          } else if (gateway.priority > owner.discoveredGateway.priority) {
            owner.discoveredGateway = gateway;
          }
        }
        try {
          Thread.sleep(10L);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }
  }
