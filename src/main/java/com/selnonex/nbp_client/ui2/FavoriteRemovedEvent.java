package com.selnonex.nbp_client.ui2;

/**
 * Posted after a favourite has been deleted from the favourites list.
 */
public final class FavoriteRemovedEvent {
}
