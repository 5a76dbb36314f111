/*
 * Shows the about screen. It sets the version label to "V" plus the value from
 * AppVersion.getVersionName, sets up the base title bar without sharing, and makes the WeChat row
 * clickable.
 */
package com.obnonix.client.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obnonix.client.R;
import com.obnonix.client.update.AppVersion;
import com.obnonix.client.util.AppUtils;

public class AboutActivity extends BaseActivity implements View.OnClickListener{

	Context activityContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 activityContext=this;
		 setContentView(R.layout.activity_about);
		 initViews();
		 setupTitleBarNoShare();
	     setTitleText("关于");
	     bindTitleButtons();
	}
	public void initViews()
	{
		TextView versionText =  (TextView)findViewById(R.id.version);
		versionText.setText("V"+AppVersion.getVersionName(this));
		findViewById(R.id.weixin).setOnClickListener(this);
	}
	/**
	 * Reads the account text at click time rather than caching it, and hands that string to
	 * AppUtils.dial with the activity context.
	 */
	@Override
	public void onClick(View v) {
		TextView wechat= (TextView)findViewById(R.id.weixin_account);	
		AppUtils.dial(activityContext, wechat.getText().toString());	}
}
