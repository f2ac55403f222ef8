package com.selnonex.nbp_client.ui2;

/**
 * Posted when the side menu opens over the settings or search page.
 */
public final class MenuOpenedEvent {
}
