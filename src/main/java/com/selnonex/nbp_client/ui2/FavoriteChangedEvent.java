package com.selnonex.nbp_client.ui2;

/**
 * Posted when the player adds or removes the current channel as a favorite.
 */
public final class FavoriteChangedEvent {
}
