// Stand-in for the SlidingMenu library, which the app uses under its own package: the side-menu
// view, a content layer that slides to uncover the menu behind it.
package com.selnonex.nbp_client.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Side menu: the menu lies in a layer behind the content, which slides right to uncover it and
 * leaves a strip of the behind offset visible.
 */
public class SlidingMenu extends FrameLayout {
    /**
     * Changes the canvas of a layer before it draws; percentOpen runs from 0 (content shown) to 1
     * (menu shown).
     */
    public interface CanvasTransformer {
        void transformCanvas(Canvas canvas, float percentOpen);
    }

    /** Runs when the menu has opened. */
    public interface OnOpenedListener {
        void onOpened();
    }

    /** Runs when the menu has closed. */
    public interface OnClosedListener {
        void onClosed();
    }

    private final Layer behind;
    private final Layer above;
    private final int touchSlop;
    private final int margin;
    private boolean slidingEnabled = true;
    /** 0: drag from the content's left margin, 1: drag anywhere on the content, 2: no drag. */
    private int touchMode = 0;
    private boolean fadeEnabled = true;
    private float fadeDegree;
    private float scrollScale;
    private CanvasTransformer behindTransformer;
    private CanvasTransformer aboveTransformer;
    private OnOpenedListener openedListener;
    private OnClosedListener closedListener;
    /** 0 while the content covers the menu, 1 while the menu is shown. */
    private float percent;
    private boolean showing;
    private boolean opened;
    private ValueAnimator animator;
    private boolean canDrag;
    private boolean dragging;
    private float downX;
    private float downY;
    private float lastX;

    public SlidingMenu(Context context) {
        super(context);
        behind = new Layer(context, true);
        above = new Layer(context, false);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        margin = (int) (32 * context.getResources().getDisplayMetrics().density);
        behind.setVisibility(View.INVISIBLE);
    }

    /** The view the content layer shows. */
    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view);
    }

    /** The view the menu layer shows. */
    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view);
    }

    /** Sliding enabled. */
    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    /** Touch mode of the content (see touchMode). */
    public void setTouchModeAbove(int mode) {
        touchMode = mode;
    }

    /** Behind offset: the width in px of the content left visible while the menu is shown. */
    public void setBehindOffset(int offset) {
        ((LayoutParams) behind.getLayoutParams()).rightMargin = offset;
        behind.requestLayout();
    }

    /** Fade of the menu while it is partly covered. */
    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    /** Behind scroll scale: how far the menu moves with the content, 0 (not at all) to 1. */
    public void setBehindScrollScale(float scale) {
        scrollScale = scale;
        apply();
    }

    /** Fade degree: the darkness of the covered menu, 0 to 1. */
    public void setFadeDegree(float degree) {
        fadeDegree = degree;
        behind.invalidate();
    }

    /** Canvas transformer of the menu layer. */
    public void setBehindCanvasTransformer(CanvasTransformer transformer) {
        behindTransformer = transformer;
    }

    /** Canvas transformer of the content layer. */
    public void setAboveCanvasTransformer(CanvasTransformer transformer) {
        aboveTransformer = transformer;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        openedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        closedListener = listener;
    }

    public void showMenu(boolean animate) {
        moveTo(true, animate);
    }

    public void showContent() {
        moveTo(false, true);
    }

    /** Toggle: shows the content when the menu is shown, the menu otherwise. */
    public void toggle() {
        moveTo(!showing, true);
    }

    public boolean isMenuShowing() {
        return showing;
    }

    private void moveTo(boolean open, boolean animate) {
        showing = open;
        final float target = open ? 1f : 0f;
        if (animator != null) {
            animator.cancel();
        }
        if (!animate || getWidth() == 0) {
            setPercent(target);
            return;
        }
        animator = ValueAnimator.ofFloat(percent, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPercent((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    setPercent(target);
                }
            }
        });
        animator.start();
    }

    private void setPercent(float value) {
        percent = value;
        apply();
        if (value == 1f && !opened) {
            opened = true;
            if (openedListener != null) {
                openedListener.onOpened();
            }
        } else if (value == 0f && opened) {
            opened = false;
            if (closedListener != null) {
                closedListener.onClosed();
            }
        }
    }

    private int menuWidth() {
        return behind.getWidth();
    }

    /** Places both layers for the current percent. */
    private void apply() {
        above.setTranslationX(percent * menuWidth());
        behind.setTranslationX(-(1 - percent) * menuWidth() * scrollScale);
        behind.setVisibility(percent > 0 ? View.VISIBLE : View.INVISIBLE);
        behind.invalidate();
        above.invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        apply();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slidingEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
            if (showing) {
                // A touch on the uncovered strip of content belongs to the menu, not to the content.
                canDrag = downX >= menuWidth();
                return canDrag;
            }
            canDrag = touchMode == 1 || (touchMode == 0 && downX < margin);
            return false;
        case MotionEvent.ACTION_MOVE:
            return canDrag && startDrag(ev);
        default:
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!slidingEnabled || !canDrag) {
            return false;
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            if (dragging || startDrag(ev)) {
                float value = percent + (ev.getX() - lastX) / Math.max(1, menuWidth());
                lastX = ev.getX();
                setPercent(Math.max(0f, Math.min(1f, value)));
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (dragging) {
                moveTo(percent > 0.5f, true);
            } else if (showing) {
                showContent();
            }
            dragging = false;
            canDrag = false;
            break;
        default:
            break;
        }
        return true;
    }

    /** A drag starts with a mostly horizontal move past the touch slop; closed, only to the right. */
    private boolean startDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY) && (showing || dx > 0)) {
            dragging = true;
            lastX = ev.getX();
            if (animator != null) {
                animator.cancel();
            }
        }
        return dragging;
    }

    /** One of the two layers; it draws through its canvas transformer, the menu also with its fade. */
    private final class Layer extends FrameLayout {
        private final boolean isBehind;

        Layer(Context context, boolean isBehind) {
            super(context);
            this.isBehind = isBehind;
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            CanvasTransformer transformer = isBehind ? behindTransformer : aboveTransformer;
            canvas.save();
            if (transformer != null) {
                transformer.transformCanvas(canvas, percent);
            }
            super.dispatchDraw(canvas);
            canvas.restore();
            if (isBehind && fadeEnabled) {
                canvas.drawColor(Color.argb((int) (255 * fadeDegree * (1 - percent)), 0, 0, 0));
            }
        }
    }
}
