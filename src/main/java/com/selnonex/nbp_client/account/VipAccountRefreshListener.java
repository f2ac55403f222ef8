/*
 * Receives the reply to the VIP authorization query started by VipAccountFragment. A non-zero
 * error code stores refreshUserAuth as false in the fragment's preferences; on success the
 * returned data is ignored.
 */
package com.selnonex.nbp_client.account;

import com.selnonex.nbp_client.auth.DataCallback;

final class VipAccountRefreshListener implements DataCallback {
    final VipAccountFragment fragment;
    VipAccountRefreshListener( VipAccountFragment loginFragment ){
        fragment = loginFragment;
    }
    @Override
    public final void onResult(int error, byte[] data) {
        if (error != 0) {
            fragment.prefs.putBoolean("refreshUserAuth", false);
        }
    }
}
