package com.selnonex.nbp_client.details.channels;

import android.widget.ImageView;
import android.widget.TextView;

import com.selnonex.nbp_client.R;
import com.selnonex.nbp_client.epg.EpgProgram;
import com.selnonex.nbp_client.view.EpgItemView;

import java.util.List;

/**
 * Fills epgRow with the programs of channelId once they have loaded.
 */
final class EpgLoadCallback
implements com.selnonex.nbp_client.epg.EpgCallback
{
  final LivePlayerFragment fragment;
  final String channelId;
  
  EpgLoadCallback(LivePlayerFragment livePlayerFragment, String channelId)
  {
    this.fragment = livePlayerFragment;
    this.channelId = channelId;
  }

  @Override
  public final void onLoaded(List programs, String loadedChannelId)
  {
    // Results for any other channel are dropped, so a late reply for a channel already left cannot
    // overwrite the row. loadedChannelId must not be null.
    if (loadedChannelId.equals(channelId))
    {
      // The row is cleared even when the list is null or empty, which leaves it blank.
      this.fragment.epgRow.removeAllViews();
      if ((programs != null) && (!programs.isEmpty()) && (programs.size() != 0))
      {
        int count = programs.size();
        for (int j = 0;j < count;j++)
        {
          EpgProgram program = (EpgProgram)programs.get(j);
          // Programs without a title or start time are skipped, but j still counts them. If entry 0
          // is skipped, no item is orange; if the last is skipped, the previous item keeps a
          // trailing separator.
          if ((program.getTitle() != null) && (program.getStartTime() != null))
          {
            this.fragment.epgItemView = new EpgItemView(this.fragment.activity, program);
            // Index 0 is drawn orange, every later index gray.
            if (j != 0){
            	this.fragment.epgItemView.setColor(this.fragment.activity.getResources().getColor(R.color.gray));
            }else{
              this.fragment.epgItemView.setColor(this.fragment.activity.getResources().getColor(R.color.orange));
            }
            this.fragment.epgRow.addView(this.fragment.epgItemView.getView());
            // Between items the order is tab, separator image, tab; nothing follows the last
            // index.
            if (j < count - 1)
            {
              ImageView separator = new ImageView(this.fragment.activity);
              separator.setImageResource(R.drawable.player_epg_separator);
              TextView tabBefore = new TextView(this.fragment.activity);
              tabBefore.setText("\t");
              
              
              TextView tabAfter = new TextView(this.fragment.activity);
              tabAfter.setText("\t");
              this.fragment.epgRow.addView(tabBefore);			            
              this.fragment.epgRow.addView(separator);
              this.fragment.epgRow.addView(tabAfter);
            }
          }
        }
      }
    }
  }
}
