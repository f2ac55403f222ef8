/*
 * Turns a tap on a search result's channel row into live playback of that channel. The row's
 * service id text is resolved to a Channel through the adapter's ChannelManager. The shared
 * ChannelManager then gets the selected channel, category 0 and the channel's page index, and the
 * id is saved in Preferences. EventBus events announce each change.
 */
package com.selnonex.nbp_client.programsearch;

import android.view.View;
import android.widget.TextView;

import com.selnonex.nbp_client.NbpApp;
import com.selnonex.nbp_client.R;
import com.selnonex.nbp_client.channel.Channel;
import com.selnonex.nbp_client.channel.ChannelManager;
import com.selnonex.nbp_client.ui2.PageIndexChangedEvent;
import com.selnonex.nbp_client.ui2.CategoryChangedEvent;
import com.selnonex.nbp_client.ui2.MenuItemType;
import com.selnonex.nbp_client.ui2.ChannelSelectedEvent;
import com.selnonex.nbp_client.util.Preferences;

import de.greenrobot.event.EventBus;

/** 频道条目 clickListener */
final class ChannelClickListener implements View.OnClickListener
{
    /**
     * Source of the ChannelManager used to resolve the tapped row's service id.
     */
    final ProgramSearchAdapter adapter;

    ChannelClickListener(ProgramSearchAdapter programSearchAdapter)
    {
        adapter = programSearchAdapter;
    }

    @Override
    public final void onClick(View view)
    {
        // serid holds the channel's service id set in getChildView.
        TextView resId = (TextView) view.findViewById(R.id.serid);
        // 得到选中的频道信息
        Channel channel = adapter.channelManager.findChannel((String) resId.getText());
        // Selection state is written before the events below are posted, so subscribers that read
        // ChannelManager see the new channel.
        ChannelManager.getInstance().setSelectedChannel(channel.getServiceId());
        ChannelManager.getInstance().selectCategory(0);
        final Preferences pref = new Preferences(NbpApp.getAppContext());
        // Stores this channel's service id as the last-watched one.
        pref.putString("LASTWATCH_SERVICEID", channel.getServiceId());
        // 进入选中频道的播放页面
        EventBus.getDefault().post(MenuItemType.LIVE);
        EventBus.getDefault().post(new ChannelSelectedEvent(channel));
        ChannelManager.getInstance().setPageIndex(ChannelManager.getInstance().findChannelIndex(channel.getServiceId()).intValue());
        EventBus.getDefault().post(new PageIndexChangedEvent());
        EventBus.getDefault().post(new CategoryChangedEvent());

    }
}
