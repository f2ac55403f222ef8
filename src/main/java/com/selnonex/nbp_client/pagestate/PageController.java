package com.selnonex.nbp_client.pagestate;

import android.view.View;
import android.view.animation.Animation;

/**
 * A page that can be shown or hidden. Implementations extending BasePage need setView and both
 * animations before show or hide.
 */
public abstract interface PageController
{
  public abstract void show();
  
  public abstract void setView(View view);
  
  public abstract void setInAnimation(Animation animation);
  
  public abstract void hide();
  
  public abstract void setOutAnimation(Animation animation);
}
