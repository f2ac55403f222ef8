/*
 * Click handler for AboutFragment's scan button: it sets the fragment's requestCode to 2 and
 * starts CaptureActivity for a result, which AboutFragment.onActivityResult handles only under
 * that code.
 */
package com.selnonex.nbp_client.about;

import android.content.Intent;
import android.view.View;

import com.selnonex.nbp_client.CaptureActivity;

final class CaptureClickListener
  implements View.OnClickListener
{
  final AboutFragment fragment;

  CaptureClickListener(AboutFragment aboutFragment)
  {
    fragment = aboutFragment;
  }
  
  public final void onClick(View v)
  {
	  fragment.requestCode = 2;
	    Intent intent = new Intent();
	    intent.setClass(fragment.getActivity(), CaptureActivity.class);
	    fragment.startActivityForResult(intent, fragment.requestCode);
  }
}
