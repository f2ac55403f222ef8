package com.selnonex.nbp_client.pagestate;

import android.view.View;
import android.view.animation.Animation;

/**
 * Base for pages that toggle one child of the view by id. The view and both animations must be set
 * before show or hide.
 */
public abstract class BasePage
  implements PageController
{
  protected Animation inAnimation;
  protected Animation outAnimation;
  protected View view;
  
  protected final void showView(int id)
  {
    Object target = this.view.findViewById(id);
    // Reset so the animation replays from its start on every call.
    this.inAnimation.reset();
    ((View)target).startAnimation(this.inAnimation);
    ((View)target).setVisibility(0);
  }
  
  public final void setView(View view)
  {
    this.view = view;
  }
  
  public final void setInAnimation(Animation animation)
  {
    this.inAnimation = animation;
  }
  
  protected final void hideView(int id)
  {
    Object target = this.view.findViewById(id);
    this.outAnimation.reset();
    ((View)target).startAnimation(this.outAnimation);
    ((View)target).setVisibility(8);
  }
  
  public final void setOutAnimation(Animation animation)
  {
    this.outAnimation = animation;
  }
}
