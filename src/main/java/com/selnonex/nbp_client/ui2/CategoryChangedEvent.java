package com.selnonex.nbp_client.ui2;

/**
 * Posted after ChannelManager's selected category has been changed.
 */
public final class CategoryChangedEvent {
}
