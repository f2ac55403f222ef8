/*
 * Handles a tap on an online skin. A skin that is already installed is made the current theme at
 * once and the screen closes. Otherwise any existing folder for that skin under the app's skin
 * directory on external storage is deleted, a loading dialog is shown, and the download is handed
 * to ThemeManager. A package-lookup failure only skips the folder deletion, and the download still
 * starts.
 */
package com.selnonex.nbp_client;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;

import com.selnonex.nbp_client.dialog.LoadingDialog;
import com.selnonex.nbp_client.skin.ThemeManager;
import com.selnonex.nbp_client.ui2.SkinPageClosedEvent;
import com.selnonex.nbp_client.util.FileUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

final class SkinDownloadClickListener implements AdapterView.OnItemClickListener {
    final SkinActivity activity;

    SkinDownloadClickListener(SkinActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The tapped skin is kept in the activity's skinInfo before anything else, so it is set
        // even when the download path is taken.
        this.activity.skinInfo = this.activity.onlineAdapter.getSkin(position);
        if (ThemeManager.getInstance(this.activity.getApplication()).hasSkin(this.activity.skinInfo.skinName)) {
            ThemeManager.getInstance(this.activity.getApplication()).saveCurrentTheme(this.activity.skinInfo.skinName);
            this.activity.finish();
            EventBus.getDefault().post(new SkinPageClosedEvent());
            this.activity.overridePendingTransition(R.anim.push_down_out, R.anim.push_down_in);
            return;
        }
        try {
            PackageInfo info = this.activity.getApplicationContext().getPackageManager().getPackageInfo(this.activity.getApplicationContext().getPackageName(), 0);
            File skinRoot = new File(Environment.getExternalStorageDirectory() + "/" + info.packageName + "/skin/");
            // The folder name is the trimmed skin name. It can contain path segments, so it is
            // checked with isInside before deletion.
            File skinDir = new File(Environment.getExternalStorageDirectory() + "/" + info.packageName + "/skin/" + this.activity.onlineAdapter.getSkin(position).skinName.trim() + "/");
            if (isInside(skinRoot, skinDir)) {
                FileUtil.deleteDirectory(skinDir);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        LoadingDialog.showLoading(this.activity, this.activity.getApplicationContext().getString(R.string.downloading));
        ThemeManager.getInstance(this.activity.getApplication()).downloadSkin(this.activity.onlineAdapter.getSkin(position));
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. A name
     * like "../x" resolves outside base and returns false. The separator appended to base's path
     * means a sibling such as ".../skin2" does not match ".../skin/", and base itself does not
     * match either. An I/O error while resolving returns false, so nothing is deleted.
     */
    private static boolean isInside(File base, File target) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }
}
