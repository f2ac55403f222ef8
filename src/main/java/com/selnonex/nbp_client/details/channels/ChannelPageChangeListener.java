/*
 * Sets the host's sliding menu touch mode whenever the channel pager changes page: the first page
 * gets mode 1 and every other page gets mode 0. ChannelsFragment installs it as the tab strip's
 * delegate page listener.
 */
package com.selnonex.nbp_client.details.channels;

import android.support.v4.view.ViewPager;

import com.selnonex.nbp_client.MainActivity;

final class ChannelPageChangeListener implements ViewPager.OnPageChangeListener {
    final ChannelsFragment owner;

    ChannelPageChangeListener(ChannelsFragment channelsfragment) {
        owner = channelsfragment;
    }

    @Override
    public final void onPageSelected(int position) {
        switch (position) {
        default:
            ((MainActivity) owner.getActivity()).getSlidingMenu().setTouchModeAbove(0);
            break;

        case 0:
            ((MainActivity) owner.getActivity()).getSlidingMenu().setTouchModeAbove(1);
            break;
        }
        
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        
    }
}
