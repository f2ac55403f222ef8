package com.selnonex.nbp_client.ui2;

/**
 * Posted after the player has refreshed its loading view.
 */
public final class LoadInfoRefreshedEvent {
}
