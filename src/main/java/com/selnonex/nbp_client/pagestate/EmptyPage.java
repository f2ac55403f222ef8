/*
 * Page controller for the view with id epf_empty, using BasePage's animated show and hide.
 */
package com.selnonex.nbp_client.pagestate;

import com.selnonex.nbp_client.R;

public final class EmptyPage
  extends BasePage
{
  public final void show()
  {
    showView(R.id.epf_empty);
  }
  
  public final void hide()
  {
    hideView(R.id.epf_empty);
  }
}
