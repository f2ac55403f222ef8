/*
 * Page controller for the view with id epf_error, using BasePage's animated show and hide.
 */
package com.selnonex.nbp_client.pagestate;

import com.selnonex.nbp_client.R;

public final class ErrorPage
  extends BasePage
{
  public final void show()
  {
    showView(R.id.epf_error);
  }
  
  public final void hide()
  {
    hideView(R.id.epf_error);
  }
}
