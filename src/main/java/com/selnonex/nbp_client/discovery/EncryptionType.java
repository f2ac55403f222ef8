/*
 * Integer codes for a gateway's encryption, stored in GatewayInfo.encryption.
 */
package com.selnonex.nbp_client.discovery;

final class EncryptionType {
  public static final int AES = 1;
  public static final int NONE = 2;

  private static final int[] VALUES = { AES, NONE };
}
