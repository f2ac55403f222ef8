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
  
  EpgLoadCallback(LivePlayerFragment livePlayerFragment, String paramString)
  {
    this.fragment = livePlayerFragment;
    this.channelId = paramString;
  }

  @Override
  public final void onLoaded(List paramList, String paramString)
  {
    // Results for any other channel are dropped, so a late reply for a channel already left cannot
    // overwrite the row. paramString must not be null.
    if (paramString.equals(channelId))
    {
      // The row is cleared even when the list is null or empty, which leaves it blank.
      this.fragment.epgRow.removeAllViews();
      if ((paramList != null) && (!paramList.isEmpty()) && (paramList.size() != 0))
      {
        int i = paramList.size();
        for (int j = 0;j < i;j++)
        {
          EpgProgram localEpgProgram = (EpgProgram)paramList.get(j);
          // Programs without a title or start time are skipped, but j still counts them. If entry 0
          // is skipped, no item is orange; if the last is skipped, the previous item keeps a
          // trailing separator.
          if ((localEpgProgram.getTitle() != null) && (localEpgProgram.getStartTime() != null))
          {
            this.fragment.epgItemView = new EpgItemView(this.fragment.activity, localEpgProgram);
            // Index 0 is drawn orange, every later index gray.
            if (j != 0){
            	this.fragment.epgItemView.setColor(this.fragment.activity.getResources().getColor(R.color.gray));
            }else{
              this.fragment.epgItemView.setColor(this.fragment.activity.getResources().getColor(R.color.orange));
            }
            this.fragment.epgRow.addView(this.fragment.epgItemView.getView());
            // Between items the order is tab, separator image, tab; nothing follows the last
            // index.
            if (j < i - 1)
            {
              ImageView localImageView = new ImageView(this.fragment.activity);
              localImageView.setImageResource(R.drawable.player_epg_separator);
              TextView localTextView1 = new TextView(this.fragment.activity);
              localTextView1.setText("\t");
              
              
              TextView localTextView2 = new TextView(this.fragment.activity);
              localTextView2.setText("\t");
              this.fragment.epgRow.addView(localTextView1);			            
              this.fragment.epgRow.addView(localImageView);
              this.fragment.epgRow.addView(localTextView2);
            }
          }
        }
      }
    }
  }
}
