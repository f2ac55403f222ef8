/*
 * Page controller for the view with id epf_content, using BasePage's animated show and hide.
 */
package com.selnonex.nbp_client.pagestate;

import com.selnonex.nbp_client.R;

public final class ContentPage
  extends BasePage
  implements PageController
{
  public final void show()
  {
    showView(R.id.epf_content);
  }
  
  public final void hide()
  {
    hideView(R.id.epf_content);
  }
}
