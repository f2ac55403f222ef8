package com.selnonex.nbp_client.ui2;

/**
 * Posted after ChannelManager's page index (the selected channel's position) has been set.
 */
public final class PageIndexChangedEvent {
}
