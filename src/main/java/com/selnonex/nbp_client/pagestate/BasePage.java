/*
 * Base for page controllers that show or hide one child of the assigned view, found by id, while
 * playing the in or out animation. setView and both animations must be set before show or hide,
 * since these methods dereference them directly.
 */
package com.selnonex.nbp_client.pagestate;

import android.view.View;
import android.view.animation.Animation;

public abstract class BasePage
  implements PageController
{
  protected Animation inAnimation;
  protected Animation outAnimation;
  protected View view;
  
  protected final void showView(int id)
  {
    View target = this.view.findViewById(id);
    // Resetting lets a shared Animation run again from its start each time.
    this.inAnimation.reset();
    target.startAnimation(this.inAnimation);
    target.setVisibility(View.VISIBLE);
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
    View target = this.view.findViewById(id);
    this.outAnimation.reset();
    target.startAnimation(this.outAnimation);
    // GONE removes the page from layout, not just from sight.
    target.setVisibility(View.GONE);
  }
  
  public final void setOutAnimation(Animation animation)
  {
    this.outAnimation = animation;
  }
}
