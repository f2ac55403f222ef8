// Stand-in for the SlidingMenu library's on-opened listener, under the name the app uses.
package com.selnonex.nbp_client.slidingmenu.lib;

/**
 * Opened listener of a SlidingMenu: a() runs when the menu has opened.
 */
public interface i {
    void a();
}
