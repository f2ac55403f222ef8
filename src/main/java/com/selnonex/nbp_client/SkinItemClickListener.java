/*
 * Handles taps on installed skins. When the activity's editMode is 1, a tap applies the skin,
 * posts page-closed and skin-changed events, and closes with the push-down animation. In any other
 * mode, a tap removes the skin, except for the default skin, which is ignored.
 */
package com.selnonex.nbp_client;

import android.view.View;
import android.widget.AdapterView;

import com.selnonex.nbp_client.skin.ThemeManager;
import com.selnonex.nbp_client.ui2.SkinPageClosedEvent;
import com.selnonex.nbp_client.ui2.SkinChangedEvent;

import de.greenrobot.event.EventBus;

final class SkinItemClickListener implements AdapterView.OnItemClickListener {
    final SkinActivity activity;

    SkinItemClickListener(SkinActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (this.activity.editMode == 1) {
            ThemeManager.getInstance(this.activity.getApplication()).setCurrentSkin(this.activity.localAdapter.getSkin(position));
            this.activity.finish();
            EventBus.getDefault().post(new SkinPageClosedEvent());
            EventBus.getDefault().post(new SkinChangedEvent());
            this.activity.overridePendingTransition(R.anim.push_down_out, R.anim.push_down_in);
        } else if (this.activity.localAdapter.getSkin(position).name.equals(this.activity.getResources().getString(R.string.skin_default))) {
        } else {
            // A skin that is not current is removed directly and the grid is refreshed.
            if (!this.activity.localAdapter.getSkin(position).name.equals(ThemeManager.getInstance(this.activity.getApplication()).getCurrentSkin().name)) {
                ThemeManager.getInstance(this.activity.getApplication()).removeSkin(this.activity.localAdapter.getSkin(position));
                this.activity.localAdapter.notifyDataSetChanged();
                return;
            }
            // When the current skin is removed, the default is saved as current first, so the
            // current theme never names a removed skin.
            ThemeManager.getInstance(this.activity.getApplication()).saveCurrentTheme(this.activity.getResources().getString(R.string.skin_default));
            ThemeManager.getInstance(this.activity.getApplication()).removeSkin(this.activity.localAdapter.getSkin(position));
            this.activity.localAdapter.notifyDataSetChanged();
        }
    }
}
