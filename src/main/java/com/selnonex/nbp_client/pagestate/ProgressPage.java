/*
 * Page controller for the view with id epf_progress, using BasePage's animated show and hide.
 */
package com.selnonex.nbp_client.pagestate;

import com.selnonex.nbp_client.R;

public final class ProgressPage
  extends BasePage
{
  public final void show()
  {
    showView(R.id.epf_progress);
  }
  
  public final void hide()
  {
    hideView(R.id.epf_progress);
  }
}
