/*
 * Shows the scheduled-service history layout; it only sets the content view and has no data or
 * logic.
 */
package com.ixnolix;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

public class ScheduledServiceActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_history_scheduled);
    }
}
