package com.obnonix.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.obnonix.client.R;
import com.obnonix.client.util.AppUtils;

public class StartActivity extends Activity{
	private Handler handler = new StartHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		
		AppUtils.onAppStart(this);
		
		handler.sendEmptyMessageDelayed(1,1000);
		
		com.umeng.a.f.c(this);
	}
	
	@Override	
	protected void onPause(){
		super.onPause();
		com.umeng.a.f.a(this);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		com.umeng.a.f.b(this);
	}
	
}
