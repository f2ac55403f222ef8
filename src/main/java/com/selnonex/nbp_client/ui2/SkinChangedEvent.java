package com.selnonex.nbp_client.ui2;

/**
 * Posted when another skin has been made the current one.
 */
public final class SkinChangedEvent {
}
