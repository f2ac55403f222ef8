/*
 * Click handler for the channel row: it opens SettingItemInfoActivity with the extra MODE set to
 * "channel" and expects no result; AboutFragment.onStart re-reads the channel label from
 * Preferences.
 */
package com.selnonex.nbp_client.about;

import android.content.Intent;
import android.view.View;

import com.selnonex.nbp_client.SettingItemInfoActivity;

final class ChannelClickListener
  implements View.OnClickListener
{
  final AboutFragment fragment;

  ChannelClickListener(AboutFragment aboutFragment)
  {
    fragment = aboutFragment;
  }
  
  public final void onClick(View v)
  {
	  Intent intent = new Intent();
	  intent.putExtra("MODE", "channel");
	  intent.setClass(fragment.getActivity(), SettingItemInfoActivity.class);
	  fragment.startActivity(intent);
  }
}
