/*
 * The one Activity here; its onCreate builds a PayAndroidApi with itself, which the tests expect
 * to become PayAndroidApi.mContext.
 */
package com.baidu.ttss;

import android.app.Activity;
import android.os.Bundle;

import org.cocos2dx.lib.PayAndroidApi;

public class AppActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built on the main thread, so the bridge's Handler posts there.
        new PayAndroidApi(this);
    }
}
