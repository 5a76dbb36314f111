/*
 * Shows the service-process guide under a title bar with no back button; its go button passes
 * control to GuideEnterClickListener.
 */
package com.obnonix.client.activity;

import android.os.Bundle;
import android.widget.Button;

import com.obnonix.client.R;

public class GuideActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        setupTitleBarNoBack();
        setTitleText("服务流程");

        ((Button) findViewById(R.id.go_btn)).setOnClickListener(new GuideEnterClickListener(this));
	}
}
