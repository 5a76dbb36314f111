/*
 * Phone verification screen that reuses the account layout: the user enters a phone number,
 * requests an SMS code, then confirms the number with the received code. Each of the three buttons
 * goes through onClick to its own method. Both network calls run through ResourceManager, and
 * their callbacks receive this activity.
 */
package com.obnonix.client.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obnonix.client.R;
import com.obnonix.client.net.ResourceManager;
import com.obnonix.client.util.ApiUrls;

import java.util.Map;

public class SmsSendActivity extends Activity implements View.OnClickListener{
	Context context;
	
	EditText phoneInput;
	EditText codeInput;
	Button noReceiveButton;
	Button getCodeButton;
	Button confirmButton;
	
	String validateCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		context = this;
		// The layout is shared with the account screen, so the ids bound below must exist in
		// activity_account.
		setContentView(R.layout.activity_account);
		bindViews();
	}
	
	public void bindViews(){
		phoneInput = (EditText)findViewById(R.id.et_telephone);
		codeInput = (EditText)findViewById(R.id.et_code);
		noReceiveButton = (Button)findViewById(R.id.btn_no_receive);
		getCodeButton = (Button)findViewById(R.id.btn_get_code);
		confirmButton = (Button)findViewById(R.id.btn_confirm);
		
		noReceiveButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == noReceiveButton){
			onNoReceiveCode();
		}else if(v == getCodeButton){
			requestCode(); 
		}else if(v == confirmButton){
			confirmCode();
		}		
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
	
	
	public void onNoReceiveCode(){
		
	}
	
	public void requestCode(){
		String url = ApiUrls.getSmsCodeUrl();
		// The phone text is passed as typed to build the request parameters, which are posted with
		// fetchWithParams rather than encoded in the URL.
		Map<String, Object> params = ApiUrls.getSendCodeParams(context, 
				phoneInput.getText().toString());
		
		ResourceManager.fetchWithParams(context, url, params, new SmsCodeCallback(this));
	}
	
	public void confirmCode(){
		// Unlike requestCode, the phone and code go into the URL itself and the request uses a
		// plain fetch.
		String url = ApiUrls.getConfirmUrl(context, phoneInput.getText().toString(), 
				codeInput.getText().toString()); 
	    ResourceManager.fetch(context, url, false, new SmsSendResultCallback(this));
	}
	
}
