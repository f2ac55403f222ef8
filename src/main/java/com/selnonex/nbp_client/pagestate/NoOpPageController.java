/*
 * PageController whose every method does nothing, so it can stand in wherever a controller is
 * expected without touching any view.
 */
package com.selnonex.nbp_client.pagestate;

import android.view.View;
import android.view.animation.Animation;

public final class NoOpPageController
  implements PageController
{
  public final void show() {}
  
  public final void setView(View view) {}
  
  public final void setInAnimation(Animation animation) {}
  
  public final void hide() {}
  
  public final void setOutAnimation(Animation animation) {}
}
