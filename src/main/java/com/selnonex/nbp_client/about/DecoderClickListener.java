/*
 * Click handler for the decoder row: it opens SettingItemInfoActivity with the extra MODE set to
 * "decoder" and expects no result; AboutFragment.onStart re-reads the decoder label from
 * Preferences.
 */
package com.selnonex.nbp_client.about;

import android.content.Intent;
import android.view.View;

import com.selnonex.nbp_client.SettingItemInfoActivity;

final class DecoderClickListener
  implements View.OnClickListener
{
  final AboutFragment fragment;

  DecoderClickListener(AboutFragment aboutFragment)
  {
    fragment = aboutFragment;
  }
  
  public final void onClick(View v)
  {
	  Intent intent = new Intent();
	  intent.putExtra("MODE", "decoder");
	  intent.setClass(fragment.getActivity(), SettingItemInfoActivity.class);
	  fragment.startActivity(intent);
  }
}
