/*
 * The game's Cocos2d-x activity, which forwards its lifecycle to the helpers. Each launch or
 * tapped-notification intent goes to TSDKHelper.AddPN for its reward. IapHelper.resume runs on
 * every resume, and IapHelper.destroy runs before the engine's own teardown.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;

import com.obralix.IapHelper;
import com.obralix.TSDKHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TSDKHelper.AddPN(getIntent());
    }

    /**
     * A tapped notification brings the running activity back here, with its reward extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this newer intent instead of the launch
        // one.
        setIntent(intent);
        TSDKHelper.AddPN(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IapHelper.resume();
    }

    @Override
    protected void onDestroy() {
        IapHelper.destroy();
        super.onDestroy();
    }
}
