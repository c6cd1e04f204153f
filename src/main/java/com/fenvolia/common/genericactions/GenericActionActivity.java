package com.fenvolia.common.genericactions;

import android.app.Activity;
import android.os.Bundle;

/**
 * Runs the GenericAction of a notification set up with NotificationInfo.setActionActivity, then closes.
 */
public class GenericActionActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GenericAction.executeFromIntent(getApplicationContext(), getIntent());
        finish();
    }
}
