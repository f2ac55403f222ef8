/*
 * Shows a first-run guide of three full-screen images in a ViewPager, using the Chinese set when
 * the locale language ends in "zh" and the default set otherwise, with a row of dot indicators.
 * Both swipes (through onPageSelected) and dot taps (through onClick) pass through selectPage.
 * selectPage moves the disabled dot to the new page and shows the enter button and agreement bar
 * only on page index 2. Entering requires the accept checkbox; it then writes false under the
 * first-run key and finishes. finish is overridden so every exit sets RESULT_OK with an intent for
 * InitActivity.
 */
package com.selnonex.nbp_client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnonex.nbp_client.ui.PageListAdapter;
import com.selnonex.nbp_client.util.Preferences;
import com.selnonex.nbp_client.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class FirstGuideActivity extends Activity implements
        ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener
{

    private ViewPager viewPager;
    private PageListAdapter pagerAdapter;

    private List pages;

    private Button enterButton;

    /**
     * Both image sets have three entries. The page count and dot count come from whichever set
     * matches the language.
     */
    private final static int[] guideImagesZh = new int[]{R.drawable.guide1_zh,
            R.drawable.guide2_zh, R.drawable.guide3_zh};

    private final static int[] guideImagesEn = new int[]{R.drawable.guide1,
            R.drawable.guide2, R.drawable.guide3};

    private LinearLayout bottomInfo;

    private TextView agreementLink;

    private CheckBox acceptCheck;

    /** 当前语言。 */
    private String language;

    /** 当前选中圆点。 */
    private int currentPage;
    /** 所有圆点。 */
    private ImageView[] dots;
    /**
     * X coordinate of the last ACTION_DOWN on the pager, in pixels.
     */
    private int touchDownX = 0;

    private void initDots()
    {
        // The dots are existing children of guide_layout_dot taken by index, so the layout needs
        // at least as many children as there are images.
        LinearLayout ll = (LinearLayout) findViewById(R.id.guide_layout_dot);
        int length;
        if (language.endsWith("zh"))
        {
            length = guideImagesZh.length;
        }
        else
        {
            length = guideImagesEn.length;
        }

        dots = new ImageView[length];

        for (int i = 0; i < length; i++)
        {
            dots[i] = (ImageView) ll.getChildAt(i);
            // Enabled marks a dot that is not current; the current page's dot is the one disabled.
            dots[i].setEnabled(true);
            dots[i].setOnClickListener(FirstGuideActivity.this);
            // The tag stores the page index, which onClick reads back when a dot is tapped.
            dots[i].setTag(i);
        }

        this.currentPage = 0;

        dots[this.currentPage].setEnabled(false);

    }

    private void selectPage(int page)
    {
        // Both branches compute notCurrent the same way; only the upper bound depends on the
        // language.
        boolean inRange, notCurrent;
        if (language.endsWith("zh"))
        {
            inRange = page >= 0 && page <= guideImagesZh.length - 1;
            notCurrent = this.currentPage != page;
        }
        else
        {
            inRange = page >= 0 && page <= guideImagesEn.length - 1;
            notCurrent = this.currentPage != page;
        }

        // Out-of-range or same-page requests change nothing. For example, going from page 0 to 2
        // disables dot 2, re-enables dot 0 and shows the enter button and bottom bar.
        if (inRange && notCurrent)
        {
            dots[page].setEnabled(false);
            dots[this.currentPage].setEnabled(true);
            this.currentPage = page;
            // Index 2 is the last page of the three-image sets.
            if (this.currentPage == 2)
            {
                enterButton.setVisibility(View.VISIBLE);
                bottomInfo.setVisibility(View.VISIBLE);
            }
            else
            {
                enterButton.setVisibility(View.GONE);
                bottomInfo.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_guide);

        pages = new ArrayList();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // 语言
        language = getResources().getConfiguration().locale.getLanguage();

        if (language.endsWith("zh"))
        {
            ImageView imageView;
            for (int i = 0, length = guideImagesZh.length; i < length; i++)
            {
                imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(params);
                imageView.setImageResource(guideImagesZh[i]);
                pages.add(imageView);
            }
        }
        else
        {
            ImageView imageView;
            for (int i = 0, length = guideImagesEn.length; i < length; i++)
            {
                imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(params);
                imageView.setImageResource(guideImagesEn[i]);
                pages.add(imageView);
            }
        }

        View decorView = findViewById(R.id.content);
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        // Sets the hide-navigation layout flag on the R.id.content view, letting that layout
        // extend into the navigation bar area.
        decorView.setSystemUiVisibility(uiOptions);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        enterButton = (Button) findViewById(R.id.guide_btn_enter);
        acceptCheck = (CheckBox) findViewById(R.id.fc_accept_check1);
        bottomInfo = (LinearLayout) findViewById(R.id.ll_btm_info1);
        agreementLink = (TextView) findViewById(R.id.reg_ue_agreement);

        pagerAdapter = new PageListAdapter(pages);

        viewPager.setAdapter(pagerAdapter);
        enterButton.setOnClickListener(this);
        // The touch listener only records coordinates and returns false, so the pager still
        // handles the swipe.
        viewPager.setOnTouchListener(this);

        viewPager.setOnPageChangeListener(this);

        agreementLink.setOnClickListener(this);

        initDots();

        if (language.endsWith("zh"))
        {
            Button enterButton1 = (Button) findViewById(R.id.guide_btn_enter);
            enterButton1.setBackgroundResource(R.drawable.guide_btn_enter_bg_zh);
        }
        else
        {
            Button enterButton1 = (Button) findViewById(R.id.guide_btn_enter);
            enterButton1.setBackgroundResource(R.drawable.guide_btn_enter_bg);
        }

    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public final void onPageScrollStateChanged(int state)
    {

    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public final void onPageSelected(int position)
    {
        selectPage(position);
    }

    @Override
    public void finish()
    {
        // Every route that ends the activity, including back and enter, goes through here and
        // reports RESULT_OK.
        Intent intent = new Intent(this, InitActivity.class);
        setResult(RESULT_OK, intent);
        super.finish();

    }

    @Override
    public void onBackPressed()
    {
        // Activity.onBackPressed already calls finish, so the overridden finish sets the result on
        // this path too.
        super.onBackPressed();
        ((NbpApp) getApplicationContext()).setRunning(true);
        this.finish();
    }

    @Override
    public void onClick(View v)
    {

        if (R.id.guide_btn_enter == v.getId())
        {

            // Without acceptance, a toast is shown and the first-run flag is not written.
            if (acceptCheck.isChecked())
            {
                String firstRunKey = NbpApp.getFirstRunKey();
                Preferences preferences = new Preferences(getApplicationContext());
                // Writing false under the key from NbpApp.getFirstRunKey records that the guide
                // has been completed.
                preferences.putBoolean(firstRunKey, false);
                this.finish();
            }
            else
            {
                ToastUtil.show(this.getString(R.string.refuse_toast));
            }

        }
        else if (R.id.reg_ue_agreement == v.getId())
        {
            Intent intent = new Intent(this, UserAgreementInfoActivity.class);
            startActivity(intent);
        }
        else
        {
            // Any other clicked view is treated as a dot, whose tag must be an Integer because it
            // is unboxed below.
            Integer tag = (Integer) v.getTag();
            boolean inRange;
            if (language.endsWith("zh"))
            {
                inRange = tag >= 0 && tag < guideImagesZh.length;
            }
            else
            {
                inRange = tag >= 0 && tag < guideImagesEn.length;
            }

            if (inRange)
            {
                // 更新viewpager
                viewPager.setCurrentItem(tag);
            }

            // setCurrentItem may also trigger onPageSelected, but the second selectPage call sees
            // the same page and changes nothing.
            selectPage(tag);

        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) event.getX();

                break;
            case MotionEvent.ACTION_MOVE:

                float distance = touchDownX - event.getX();
                if (distance > 100)
                {

                    if (currentPage + 1 < pages.size())
                    {

                    }
                }
                break;
        }
        // Returning false lets the ViewPager still receive and process every touch event.
        return false;
    }

}
