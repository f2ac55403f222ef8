/*
 * Feeds search results to an ExpandableListView, with one group per date and one child per
 * matching channel. A group position is looked up in the date list from NbpApp to get a key into
 * the groups map, whose values are DateGroup objects. Each child row shows the channel logo, its
 * service id and a nested list of that channel's programs. Group headers show the key as yy/MM/dd
 * plus a weekday label.
 */
package com.selnonex.nbp_client.programsearch;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selnonex.nbp_client.NbpApp;
import com.selnonex.nbp_client.R;
import com.selnonex.nbp_client.channel.Channel;
import com.selnonex.nbp_client.channel.ChannelManager;
import com.selnonex.nbp_client.gateway.GatewayStatusManager;
import com.selnonex.nbp_client.skin.ThemeConfig;
import com.selnonex.nbp_client.skin.ThemeManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 
 * 节目搜索结果按日期分组显示的适配器
 * 
 */
public final class ProgramSearchAdapter extends BaseExpandableListAdapter
{
    final ProgramSearchFragment fragment;
    private LayoutInflater inflater;
    /**
     * Date key to DateGroup, looked up with the key at the same position in groupKeys, so every
     * key read there must be present here.
     */
    private Map groups;
    private List groupKeys = NbpApp.getDateList();
    private String currentServiceId;
    private List currentChildren;
    private Context context;
    private int channelType;
    ListView listView;
    private RelativeLayout vipInfoLayout;

    ChannelManager channelManager = ChannelManager.getInstance();

    public ProgramSearchAdapter(ProgramSearchFragment programSearchFragment, Context context, Map groups)
    {
        fragment = programSearchFragment;
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.groups = groups;
    }

    /**
     * Builds the weekday label for a yyMMdd key: the weekday name in the default locale, followed
     * by the today, tomorrow or day-after-tomorrow string when the key matches the current date
     * plus 0, 1 or 2 days. If parsing fails it returns null, which then shows as the text null in
     * the header.
     */
    private String formatDayLabel(String date)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");
        int intDate = Integer.valueOf(date);
        SimpleDateFormat weekdayFormat;
        String dayofWeek = null;
        try
        {
            Date day = dateFormat.parse(date);
            String today = dateFormat.format(new Date());
            // 按日历推算明天和后天
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            String tomorrow = dateFormat.format(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            String dayAfterTomorrow = dateFormat.format(calendar.getTime());
            weekdayFormat = new SimpleDateFormat("EEEE");
            dayofWeek = weekdayFormat.format(day);
            if (intDate == Integer.valueOf(today))
            {
                dayofWeek = dayofWeek + fragment.getString(R.string.today);
            }
            else if (intDate == Integer.valueOf(tomorrow))
            {
                dayofWeek = dayofWeek + fragment.getString(R.string.tomorrow);
            }
            else if (intDate == Integer.valueOf(dayAfterTomorrow))
            {
                dayofWeek = dayofWeek + fragment.getString(R.string.day_after_tomorrow);
            }

        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        return dayofWeek;
    }

    /**
     * Sets the nested program list's height to the sum of its rows, so the whole list shows inside
     * the child row instead of in its own small scrolling area. Each row is built from the adapter
     * and measured with unspecified specs (0, 0), and a divider is added between rows: three rows
     * of 40 px with a 2 px divider give 120 + 2 × 2 = 124 px.
     */
    private static void fixListViewHeight(ListView datelist)
    {
        ListAdapter listAdapter = datelist.getAdapter();
        if (listAdapter == null)
        {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++)
        {
            View listItem = listAdapter.getView(i, null, datelist);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = datelist.getLayoutParams();
        params.height = totalHeight + (datelist.getDividerHeight() * (listAdapter.getCount() - 1));
        datelist.setLayoutParams(params);
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition)
    {
        // Resolves the position to a date key through groupKeys, then to the DateGroup, then to
        // its channel list.
        return ((DateGroup) groups.get(groupKeys.get(groupPosition))).getServiceChildren().get(childPosition);
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A new row is inflated only when the list offers no recycled view; the holder stored as
        // the tag keeps its child views for reuse.
        if (null == convertView)
        {
            convertView = inflater.inflate(R.layout.programsearch_childs, null);
            holder = new ViewHolder(fragment);
            holder.logo = (ImageView) convertView.findViewById(R.id.img_search_icon);
            listView = (ListView) convertView.findViewById(R.id.listView);
            vipInfoLayout = (RelativeLayout) convertView.findViewById(R.id.VIPinfo);
            holder.serviceIdText = (TextView) convertView.findViewById(R.id.serid);
            // The nested list is disabled so it takes no taps or scrolling itself.
            listView.setClickable(false);
            listView.setEnabled(false);
            holder.programList = listView;

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        this.currentChildren = ((DateGroup) groups.get(groupKeys.get(groupPosition))).getServiceChildren();
        // The nested list shows the channel's program maps, binding each map's startTime and
        // program values to the start time and title views.
        SimpleAdapter adapter = new SimpleAdapter(context, ((Channel) currentChildren.get(childPosition)).getMaps(), R.layout.programsearch_listview, new String[] { "startTime", "program" }, new int[] {
                R.id.starttime, R.id.title });
        holder.programList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Height has to be fixed after the adapter is set, since the measurement reads rows from
        // it.
        fixListViewHeight(holder.programList);
        // The channel's service id serves for the encrypt-type lookup, the logo lookup
        // and the serid text.
        currentServiceId = ((Channel) currentChildren.get(childPosition)).getServiceId();
        channelType = GatewayStatusManager.getInstance().getChannelEncryptType(currentServiceId);
        // 设置频道图标
        ThemeConfig currentTheme = ThemeManager.getInstance(NbpApp.getAppContext()).getCurrentSkin();
        // Non-default skins supply their own logo backgrounds; otherwise built-in drawables are
        // used. In both cases an encrypt type of 2 selects the VIP background.
        if (currentTheme != null && ThemeManager.getInstance(NbpApp.getAppContext()).isNotDefaultSkin(currentTheme))
        {
            if (channelType != 2)
            {
                holder.logo.setBackground(currentTheme.getLogoBackground());
            }
            else
            {
                holder.logo.setBackground(currentTheme.getVipLogoBackground());
            }
        }
        else
        {
            if (channelType != 2)
            {
                holder.logo.setBackgroundResource(R.drawable.channel_logo_bg);
            }
            else
            {
                holder.logo.setBackgroundResource(R.drawable.channel_logo_bg_vip);
            }
        }

        // 设置频道图标
        byte[] logo = channelManager.getChannelData(currentServiceId);
        if (logo != null)
        {
            holder.logo.setImageBitmap(BitmapFactory.decodeByteArray(logo, 0, logo.length));
        }
        holder.serviceIdText.setText(currentServiceId + "");

        // A new listener is attached on every bind; it reads the service id from inside the tapped
        // view.
        vipInfoLayout.setOnClickListener(new ChannelClickListener(this));

        return convertView;
    }

    @Override
    public final int getChildrenCount(int groupPosition)
    {
        return ((DateGroup) groups.get(groupKeys.get(groupPosition))).getServiceChildren().size();
    }

    @Override
    public final Object getGroup(int groupPosition)
    {
        return groups.get(groupKeys.get(groupPosition));
    }

    @Override
    public final int getGroupCount()
    {
        // Group count is the number of date groups in the map, not the size of groupKeys.
        return groups.size();
    }

    @Override
    public final long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (null == convertView)
        {
            convertView = inflater.inflate(R.layout.programsearch_groups, null);
            holder = new ViewHolder(fragment);
            holder.groupTitle = (TextView) convertView.findViewById(R.id.textGroup);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        String date = groupKeys.get(groupPosition).toString();
        // Key characters 0-1, 2-3 and 4-5 become yy/MM/dd, followed by spaces and the weekday
        // label, so each key needs at least six characters.
        holder.groupTitle.setText(date.substring(0, 2) + "/" + date.substring(2, 4) + "/" + date.substring(4, 6) + "        " + formatDayLabel(date));
        return convertView;
    }

    @Override
    public final boolean hasStableIds()
    {
        return false;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // Children are not selectable through the list; taps are handled by the listener set on
        // the VIP info layout.
        return false;
    }
}
