/*
 * Launch screen that reports app start to the push agent and refreshes online analytics settings.
 * It also posts message 1 with a one-second delay to StartHandler, which decides what follows.
 */
package com.obnonix.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.obnonix.client.R;

public class StartActivity extends Activity{
	/**
	 * The handler is built with this activity so it can act on it when the delayed message
	 * arrives.
	 */
	private Handler handler = new StartHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		
		com.umeng.message.PushAgent.getInstance(this).onAppStart();
		
		// Message 1 is delivered after 1000 ms, giving the start layout about a second on screen.
		handler.sendEmptyMessageDelayed(1,1000);
		
		com.umeng.analytics.MobclickAgent.updateOnlineConfig(this);
	}
	
	@Override	
	protected void onPause(){
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
	
}
