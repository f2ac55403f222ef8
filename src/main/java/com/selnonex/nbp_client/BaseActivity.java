/*
 * Base activity that reports every pause and resume to Baidu StatService after the framework
 * callback, so subclasses inherit this tracking.
 */
package com.selnonex.nbp_client;

import android.app.Activity;

import com.baidu.mobstat.StatService;

public class BaseActivity extends Activity
{
    protected void onPause()
    {
        super.onPause();
        StatService.onPause(this);
    }

    protected void onResume()
    {
        super.onResume();
        StatService.onResume(this);
    }
}
