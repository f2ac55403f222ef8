/*
 * Caches a row's child views in its tag: group rows fill only groupTitle, while child rows fill
 * programList, logo and serviceIdText.
 */
package com.selnonex.nbp_client.programsearch;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 
 * 列表项的控件缓存
 * 
 */
public final class ViewHolder
{
    public TextView groupTitle;
    public ListView programList;
    public ImageView logo;
    public TextView serviceIdText;
    final ProgramSearchFragment owner;

    public ViewHolder(ProgramSearchFragment programSearchFragment)
    {
        owner = programSearchFragment;
    }
}
