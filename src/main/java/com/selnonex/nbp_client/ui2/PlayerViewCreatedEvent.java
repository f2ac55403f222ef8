package com.selnonex.nbp_client.ui2;

/**
 * Posted once the live player's views are built; the orientation listener may start after it.
 */
public final class PlayerViewCreatedEvent {
}
