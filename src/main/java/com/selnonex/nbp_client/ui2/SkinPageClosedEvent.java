package com.selnonex.nbp_client.ui2;

/**
 * Posted when the skin page closes.
 */
public final class SkinPageClosedEvent {
}
