/*
 * Lets the user browse skins in two tabs, a local list and an online list, switched by a segmented
 * radio group. Choosing a tab shows the loading dialog and posts a load event. The EventBus async
 * handler builds the matching adapter off the main thread and then posts an OVER event. The
 * main-thread handler installs that adapter and its click listener. A download result event either
 * saves the chosen skin and closes the page or shows a failure toast.
 */
package com.selnonex.nbp_client;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selnonex.nbp_client.dialog.LoadingDialog;
import com.selnonex.nbp_client.ui2.SkinChangedEvent;
import com.selnonex.nbp_client.ui2.SkinPageClosedEvent;
import com.selnonex.nbp_client.ui2.SkinDownloadResult;
import com.selnonex.nbp_client.ui2.SkinLoadEvent;
import com.selnonex.nbp_client.skin.SkinInfo;
import com.selnonex.nbp_client.skin.ThemeConfig;
import com.selnonex.nbp_client.skin.ThemeManager;
import com.selnonex.nbp_client.util.ToastUtil;
import com.selnonex.nbp_client.widget.SegmentedGroup;

import de.greenrobot.event.EventBus;

public class SkinActivity extends BaseActivity  implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{
    private GridView skinGrid;
    private Button editButton;
    private SegmentedGroup segmentedGroup;
    private RadioButton onlineRadioButton;
    private RadioButton localRadioButton;
    /**
     * Both adapters are assigned on an EventBus background thread in onEventAsync and read on the
     * main thread only after the matching OVER event has been posted.
     */
    LocalSkinGridAdapter localAdapter;
    SkinGridAdapter onlineAdapter;
    /**
     * Holds the last value passed to setLoadingVisible, so a repeated call with the same value
     * does nothing.
     */
    boolean loading;
    private View titleBar;
    private TextView titleText;
    private ImageView backButton;
    /**
     * 1 means normal mode, with the button showing the edit label; 0 means edit mode, with the
     * button showing the cancel label; onClick flips between them.
     */
    int editMode = 1;
    /**
     * Read when a download succeeds, to save skinName as the current theme; nothing here assigns
     * it, so it must be set elsewhere before a SKIN_DOWN_SUCCESS result arrives.
     */
    SkinInfo skinInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.skin_layout);
        titleBar = findViewById(R.id.title_id_register_activity);
        titleText = (TextView) findViewById(R.id.tv_head_tab_layout);
        backButton = (ImageView) findViewById(R.id.img_back_head_tab_layout);
        skinGrid = (GridView) findViewById(R.id.skin_grid_view_content);
        segmentedGroup = (SegmentedGroup) findViewById(R.id.skin_segmented);
        localRadioButton = (RadioButton) findViewById(R.id.bd_skin_radio_button);
        onlineRadioButton = (RadioButton) findViewById(R.id.zx_skin_radio_button);
        editButton = (Button) findViewById(R.id.btn_buy_purchased_activity);
            // Starts visible because the local tab is the one checked first, in
            // onAttachedToWindow.
            editButton.setVisibility(View.VISIBLE);
            editButton.setText(getResources().getString(R.string.skin_edit));
        titleText.setText(R.string.skin_top_title);
        segmentedGroup.setOnCheckedChangeListener(this);
        editButton.setOnClickListener(this);
        backButton.setOnClickListener(new SkinCloseListener(this));

    }

    /**
     * Passing false shows the loading dialog and fades the grid out. Passing true fades the grid
     * in and dismisses any showing dialog, both before and after its own show call, so no dialog
     * is left showing.
     */
    private void setLoadingVisible(boolean visible) {
        if (loading != visible) {
            loading = visible;
            if (visible) {
                if (LoadingDialog.isLoadingShowing()) {
                    LoadingDialog.dismissLoading();
                }
                LoadingDialog.showLoading(this,getApplicationContext().getString(
                        R.string.loading_text));
                skinGrid.startAnimation(AnimationUtils.loadAnimation(this,
                        android.R.anim.fade_in));
                skinGrid.setVisibility(View.VISIBLE);
                if (LoadingDialog.isLoadingShowing()) {
                    LoadingDialog.dismissLoading();
                }
            } else {
                LoadingDialog.showLoading(this,getApplicationContext().getString(
                        R.string.loading_text));
                skinGrid.startAnimation(AnimationUtils.loadAnimation(this,
                        android.R.anim.fade_out));
                skinGrid.setVisibility(View.GONE);

            }
        }
    }

    public void onAttachedToWindow() {
        super.onAttachedToWindow();
          // Checking this button fires onCheckedChanged, which posts the first local load; the
          // window attaches after onStart, so EventBus registration is already in place.
          localRadioButton.setChecked(true);
    }

    /**
     * Both branches bring the grid back with setLoadingVisible(true) before swapping in the
     * adapter; local items get SkinItemClickListener and online items get
     * SkinDownloadClickListener.
     */
    public void onEventMainThread(SkinLoadEvent event) {
        if (event.equals(SkinLoadEvent.BD_SKIN_LOAD_DATA_OVER)) {
            setLoadingVisible(true);
            skinGrid.setAdapter(localAdapter);
            skinGrid.setOnItemClickListener(new SkinItemClickListener(this));
        } else if (event.equals(SkinLoadEvent.ZX_SKIN_LOAD_DATA_OVER)) {
                setLoadingVisible(true);
                skinGrid.setAdapter(onlineAdapter);
            skinGrid.setOnItemClickListener(new SkinDownloadClickListener(this));
        }
    }


    /**
     * Runs on an EventBus background thread, so getSkins and fetchSkinList can block without
     * stalling the UI; each branch posts its OVER event only after the adapter field is set.
     */
    public void onEventAsync(SkinLoadEvent event) {
        if(event.equals(SkinLoadEvent.BD_SKIN_LOAD_DATA)){
            localAdapter = new LocalSkinGridAdapter(this,this, ThemeManager.getInstance(getApplication()).getSkins());
            EventBus.getDefault().post(SkinLoadEvent.BD_SKIN_LOAD_DATA_OVER);
        }else if(event.equals(SkinLoadEvent.ZX_SKIN_LOAD_DATA)){
            onlineAdapter = new SkinGridAdapter(this,this, ThemeManager.getInstance(getApplication()).fetchSkinList());
            EventBus.getDefault().post(SkinLoadEvent.ZX_SKIN_LOAD_DATA_OVER);
        }
    }



    /**
     * Every tab switch hides the grid behind the loading dialog and requests a fresh load; the
     * edit button is shown only on the local tab.
     */
    public void onCheckedChanged(RadioGroup group,int checkId){
        switch (checkId){
            case R.id.bd_skin_radio_button:
                editButton.setVisibility(View.VISIBLE);
                setLoadingVisible(false);
                EventBus.getDefault().post(SkinLoadEvent.BD_SKIN_LOAD_DATA);
                break;
            case R.id.zx_skin_radio_button:
                editButton.setVisibility(View.GONE);
                setLoadingVisible(false);
                EventBus.getDefault().post(SkinLoadEvent.ZX_SKIN_LOAD_DATA);
                break;

        }
    }

    /**
     * Each press flips editMode and the button label, then reposts BD_SKIN_LOAD_DATA so that a new
     * LocalSkinGridAdapter is built.
     */
    public void onClick(View v){
        switch (v.getId()){
            case R.id.btn_buy_purchased_activity:
                if(editMode == 1){
                    editButton.setText(getResources().getString(R.string.skin_cancel));
                    editMode = 0;
                    EventBus.getDefault().post(SkinLoadEvent.BD_SKIN_LOAD_DATA);
                }else {
                    editButton.setText(getResources().getString(R.string.skin_edit));
                    editMode = 1;
                    EventBus.getDefault().post(SkinLoadEvent.BD_SKIN_LOAD_DATA);
                }
        }

    }

    /**
     * On success the page finishes and posts SkinPageClosedEvent and then SkinChangedEvent; on
     * either outcome any showing loading dialog is dismissed.
     */
    public void onEventMainThread(SkinDownloadResult result) {
        if(result == SkinDownloadResult.SKIN_DOWN_SUCCESS){
            ThemeManager.getInstance(getApplication()).saveCurrentTheme(skinInfo.skinName);
            finish();
            EventBus.getDefault().post(new SkinPageClosedEvent());
            EventBus.getDefault().post(new SkinChangedEvent());
            if (LoadingDialog.isLoadingShowing()) {
                LoadingDialog.dismissLoading();
            }
            overridePendingTransition(R.anim.push_down_out, R.anim.push_down_in);
        }else{
            if (LoadingDialog.isLoadingShowing()) {
                LoadingDialog.dismissLoading();
            }
            ToastUtil.show(getString(R.string.notification_download_failed));
        }
    }

    /**
     * Posts the same closed event as a successful download but no SkinChangedEvent, so listeners
     * can tell that the page closed without a change.
     */
    public void onBackPressed(){
        finish();
        EventBus.getDefault().post(new SkinPageClosedEvent());
        overridePendingTransition(R.anim.push_down_out,
                R.anim.push_down_in);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so loads that finish after onStop post OVER
        // events that this activity never receives.
        EventBus.getDefault().register(this);
        // 颜色主题
        ThemeConfig currentSkin = ThemeManager.getInstance(NbpApp.getAppContext()).getCurrentSkin();

        // A missing or default skin falls back to the action bar colour with white text; only a
        // non-default skin also recolours the edit button.
        if (null != currentSkin && ThemeManager.getInstance(NbpApp.getAppContext()).isNotDefaultSkin(currentSkin)) {
            titleBar.setBackgroundColor(currentSkin.getPrimaryColor());
            titleText.setTextColor(currentSkin.getTextColor());
            editButton.setBackgroundColor(currentSkin.getPrimaryColor());
        } else {
            titleBar.setBackgroundColor(getResources().getColor(R.color.actionbar_bg));
            titleText.setTextColor(getResources().getColor(R.color.white));
        }
    }
    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

}
