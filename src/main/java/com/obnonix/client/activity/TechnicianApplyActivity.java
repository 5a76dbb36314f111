/*
 * Technician sign-up screen. Besides the usual title bar, it wires a download button and a WeChat
 * account entry to listeners outside this class. It provides helpers to download an APK through
 * UpdateService, to check whether a package is installed, and to open the technician app through
 * its custom URI scheme.
 */
package com.obnonix.client.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obnonix.client.R;
import com.obnonix.client.service.UpdateService;
import com.obnonix.client.util.Logger;

public class TechnicianApplyActivity extends BaseActivity{
	String applyUrl = "https://www.app-vendor.example/download/technician_android.apk";

    @Override
    protected void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_technician_apply);
    	
    	setupTitleBarNoShare();
		setTitleText("我想加入");
    	
    	findViewById(R.id.weixin).setOnClickListener(new WeixinAccountClickListener(this));
    	     
    }
    
    @Override
	public void setupTitleBarNoShare(){
		titleView = (TextView)findViewById(R.id.tv_title);
		backButton = (Button)findViewById(R.id.btn_back);
		shareButton = (Button)findViewById(R.id.btn_share);
		qrcodeButton = (Button)findViewById(R.id.btn_qrcode);
		shareButton.setVisibility(View.GONE);
		qrcodeButton.setVisibility(View.GONE);
		searchButton = (Button)findViewById(R.id.btn_search);
		searchButton.setVisibility(View.GONE);
		
		collectButton = (Button)findViewById(R.id.btn_collect);
		// INVISIBLE rather than GONE keeps the collect button's space, so the title bar layout
		// stays as it is.
		collectButton.setVisibility(View.INVISIBLE);
		bindTitleButtons();
		
		Button downloadButton = (Button)findViewById(R.id.download_btn);
		downloadButton.setOnClickListener(new TechnicianApplyClickListener(this));
	}
        
    final void startUpdate(String url){ 
		// A null URL starts nothing. Otherwise UpdateService gets the "apk_update" action, a
		// notification title and the APK URL.
		if(url != null){
			Intent intent = new Intent("apk_update");
			intent.setClass(this, UpdateService.class);			
			intent.putExtra("notification_title", "左邻右帮手艺人端");
			intent.putExtra("apk_url", 
					url);
			startService(intent);
		}
	}
    
    final boolean isPackageInstalled(String pkg){
    	boolean installed = true;
    	PackageManager pm = getPackageManager();
		try{
			// getPackageInfo throws NameNotFoundException when the package is absent; that is the
			// only path that returns false.
			pm.getPackageInfo(pkg , PackageManager.GET_ACTIVITIES);
		}catch(PackageManager.NameNotFoundException e){
			installed =  false;
		}
		Logger.logInfo("debug", "app is installed?"+installed);
		return installed;		
    }
        
    // 通过 URI 打开手艺人端应用
    final void launchTechnicianApp(){
    	try{
        	// Any failure to start the view intent, such as no app handling the scheme, is caught
        	// and printed, so the screen stays open.
        	Intent intent = new Intent(Intent.ACTION_VIEW,
    				Uri.parse("com.obnonix.technician://"));
    		startActivity(intent);
    	}catch(Exception e){	
    		e.printStackTrace();    		
    	}	
    }
    
    
    
}
