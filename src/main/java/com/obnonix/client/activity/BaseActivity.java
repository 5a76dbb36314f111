/*
 * Base class for the app's screens. On creation it registers the push callback and runs initPush;
 * on pause and resume it reports to MobclickAgent, and each resume also calls
 * AppUtils.uploadUserInfo. initPush enables the push agent, takes the device token from
 * preferences or from UmengRegistrar, caches it, and sends it with the stored user id and phone to
 * the register endpoint. The title bar variants look up shared views and choose which buttons
 * show; all but setupTitleBarNoBack then attach listeners through bindTitleButtons, and every
 * variant needs setContentView to have run first.
 */
package com.obnonix.client.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.obnonix.client.R;
import com.obnonix.client.net.ResourceManager;
import com.obnonix.client.util.ApiUrls;
import com.obnonix.client.util.AppConstants;
import com.obnonix.client.util.AppUtils;
import com.obnonix.client.util.PrefUtil;

import java.util.HashMap;

public class BaseActivity extends Activity{

	/**
	 * Static and replaced on each initPush call, so it holds the agent from the latest call;
	 * showPushStatus reads it and assumes initPush has already run.
	 */
	private static PushAgent pushAgent;
	public Handler uiHandler =new Handler();
	TextView titleView;
    Button backButton,searchButton,collectButton,shareButton,
    qrcodeButton;
   
    
    public void finishSelf()
    {
    	finish();
    }
    public void onSearchClick()
    {
    	
    }
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).setRegisterCallback(pushListener);
		initPush(this);
		
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);	
	}
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		AppUtils.uploadUserInfo(this);
	}
	// method to initialize push notification service
    public static void initPush(Context context) {
			
		pushAgent = PushAgent.getInstance(context);
		pushAgent.enable();
		PushAgent.getInstance(context).onAppStart();		
		String userId= PrefUtil.getString(context, "uid");
		String previousDeviceToken= PrefUtil.getString(context, "user device token");
		String phoneNumber= PrefUtil.getString(context, "user_phone");
		// A cached token skips the registrar lookup; only an empty cached value triggers it. With
		// an empty cache and a registrar token, the token is cached and then registered; with a
		// cached token, it is registered without asking the registrar.
		if("".equals(previousDeviceToken))
		{
			previousDeviceToken=UmengRegistrar.getRegistrationId(context);
			// A null id, like an empty one, skips both the cache write and registerDevice below.
			if(!"".equals(previousDeviceToken)&&previousDeviceToken!=null)
			{
				PrefUtil.putString(context, "user device token", previousDeviceToken);
			}
		}
		
			// Runs on each initPush call that has a token, so each creation of a BaseActivity or
			// BaseFragmentActivity screen sends the token again.
			if(!"".equals(previousDeviceToken)&&previousDeviceToken!=null)
			{
				registerDevice(context, userId, phoneNumber, previousDeviceToken);
			}					
	    		
	}	
    void showPushStatus()
    {
    	Toast.makeText(this,String.format("enabled:%s  isRegistered:%s  DeviceToken:%s",
	    	      pushAgent.isEnabled(),pushAgent.isRegistered(),pushAgent.getRegistrationId()), Toast.LENGTH_LONG).show();
    }
    public IUmengRegisterCallback pushListener =new PushRegisterCallback(this);
    
    // registers the user and device token with the server
    public static boolean registerDevice(final Context context,final String userId,String phoneNumber ,String deviceToken)
    {
    	// The request is only started here and the method returns true at once, so the return
    	// value says nothing about whether the server accepted the registration;
    	// RegisterDeviceCallback receives the outcome.
    	HashMap<String,Object> params=ApiUrls.buildRegisterParams(context, userId, phoneNumber, deviceToken);
    	ResourceManager.fetchWithParams(context, AppConstants.registerUrl, params, new RegisterDeviceCallback(context));
    	return true;    	
    }	
    /**
     * Leaves the share button at its layout visibility, hides qrcode and search with GONE, which
     * removes them from the layout, and shows collect.
     */
    public void setupTitleBar()
    {
    	titleView =  (TextView)findViewById(R.id.tv_title);
    	backButton=(Button)findViewById(R.id.btn_back);
    	shareButton =(Button)findViewById(R.id.btn_share);
    	qrcodeButton=(Button)findViewById(R.id.btn_qrcode);
    	qrcodeButton.setVisibility(View.GONE);
    	searchButton=(Button)findViewById(R.id.btn_search);
    	searchButton.setVisibility(View.GONE);
    	collectButton=(Button)findViewById(R.id.btn_collect);
    	collectButton.setVisibility(View.VISIBLE);    	
    	bindTitleButtons();
    	
    }
    /**
     * Hides share, qrcode and search with GONE, and makes collect INVISIBLE, which keeps its slot
     * in the layout.
     */
    public void setupTitleBarNoShare()
    {
    	titleView =  (TextView)findViewById(R.id.tv_title);
    	backButton=(Button)findViewById(R.id.btn_back);
    	shareButton =(Button)findViewById(R.id.btn_share);
    	qrcodeButton=(Button)findViewById(R.id.btn_qrcode);
    	shareButton.setVisibility(View.GONE);
    	qrcodeButton.setVisibility(View.GONE);
    	searchButton=(Button)findViewById(R.id.btn_search);
    	searchButton.setVisibility(View.GONE);
    	collectButton=(Button)findViewById(R.id.btn_collect);
    	collectButton.setVisibility(View.INVISIBLE);    	
    	bindTitleButtons();
    }
    /**
     * Unlike the other variants, this one hides the back button and never calls bindTitleButtons,
     * so no title button gets a listener here.
     */
    public void setupTitleBarNoBack()
    {
    	titleView =  (TextView)findViewById(R.id.tv_title);
    	backButton=(Button)findViewById(R.id.btn_back);	
    	backButton.setVisibility(View.GONE);
    	shareButton =(Button)findViewById(R.id.btn_share);
    	qrcodeButton=(Button)findViewById(R.id.btn_qrcode);
    	shareButton.setVisibility(View.GONE);
    	qrcodeButton.setVisibility(View.GONE);
    	searchButton=(Button)findViewById(R.id.btn_search);
    	searchButton.setVisibility(View.GONE);
    	collectButton=(Button)findViewById(R.id.btn_collect);
    	collectButton.setVisibility(View.INVISIBLE);
    }
    /**
     * Does the same lookups and visibility changes as setupTitleBarNoShare.
     */
    public void setupTitleBarMinimal()
    {
    	titleView =  (TextView)findViewById(R.id.tv_title);
    	backButton=(Button)findViewById(R.id.btn_back);	
    	shareButton =(Button)findViewById(R.id.btn_share);
    	qrcodeButton=(Button)findViewById(R.id.btn_qrcode);
    	shareButton.setVisibility(View.GONE);
    	qrcodeButton.setVisibility(View.GONE);
    	searchButton=(Button)findViewById(R.id.btn_search);
    	searchButton.setVisibility(View.GONE);
    	collectButton=(Button)findViewById(R.id.btn_collect);
    	collectButton.setVisibility(View.INVISIBLE);     	
    	bindTitleButtons();
    }    
    /**
     * Each field stays null until a setup method has run, hence the checks; calling this again
     * swaps in new listener objects. Share and qrcode never get a listener here.
     */
    public void bindTitleButtons()
    {
    	if(backButton!=null)
    		backButton.setOnClickListener(new BackButtonListener(this));
    	if(searchButton!=null)
    		searchButton.setOnClickListener(new SearchButtonListener(this));
    	if(collectButton!=null)
    		collectButton.setOnClickListener(new CollectButtonListener(this));
    }
    public void setTitleText(String title)
    {
    	// Lets a subclass set the title without running a setup method first, as long as the
    	// content view is already set.
    	if(titleView==null)
    		titleView =  (TextView)findViewById(R.id.tv_title);
    	titleView.setText(title);
    }
    public void onCollectClick() {
		
	}
}
