// Stand-in for the SlidingMenu library's on-closed listener, under the name the app uses.
package com.selnonex.nbp_client.slidingmenu.lib;

/**
 * Closed listener of a SlidingMenu: a() runs when the menu has closed.
 */
public interface h {
    void a();
}
