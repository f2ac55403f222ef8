package com.selnonex.nbp_client.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.selnonex.nbp_client.ui2.WxPayResponseEvent;
import com.tencent.a.b.g.a_2;
import com.tencent.a.b.g.b;
import com.tencent.a.b.g.c;

import de.greenrobot.event.EventBus;

public class WXPayEntryActivity extends Activity implements b {

    private a_2 api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = c.a(this, "YOUR_WECHAT_APP_ID");
        api.a(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent keeps getIntent() on the newest intent, and the new intent is handed to api.a
        // as on first creation.
        super.onNewIntent(intent);
        setIntent(intent);
        api.a(intent, this);
    }

    @Override
    public final void a(com.tencent.a.b.d.b resp) {
        // Only responses with type code 5 are acted on. Code -1 also shows a toast, and every such
        // response posts WxPayResponseEvent and closes.
        if (resp.a() == 5) {
            if (resp.a == -1) {
                Toast.makeText(this, "支付失败," +
                        "errCode=" + resp.a, Toast.LENGTH_SHORT).show();
            }
            EventBus.getDefault().post(new WxPayResponseEvent());
            finish();
        }
    }
}
