/*
 * Forwards the activity's create, resume and destroy to SDKApplication's static hooks; onCreate
 * hands the activity itself to SDKApplication.init only after super.onCreate has run.
 */
package com.evsalia.cqzl;

import android.app.Activity;
import android.os.Bundle;

/** The game's launcher activity: hands its lifecycle to SDKApplication. */
public class AppActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKApplication.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKApplication.onHostResume();
    }

    @Override
    protected void onDestroy() {
        SDKApplication.onHostDestroy();
        super.onDestroy();
    }
}
