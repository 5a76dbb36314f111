/*
 * Runs the phone-and-code login screen. The phone field is filled in from the saved "user_phone"
 * preference. Tapping the get-code button checks the number's length, restarts a 60-second
 * countdown on that button and posts the send-code request. The confirm button validates the
 * phone, the code and the agreement box before sending the login request. The countdown state
 * lives in countdownHandler and the countingDown flag, which startCountdown, stopCountdown and
 * onDestroy keep in step.
 */
package com.obnonix.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.obnonix.client.R;
import com.obnonix.client.net.ResourceManager;
import com.obnonix.client.util.ApiUrls;
import com.obnonix.client.util.Logger;
import com.obnonix.client.util.PrefUtil;

import java.util.Map;

public class AccountActivity extends BaseActivity implements View.OnClickListener{

	EditText phoneInput;
	EditText codeInput;
	
	CheckBox agreeCheck;
	Button noReceiveButton,getCodeButton,confirmButton,agreementButton;
	String validateCode;
	
	/**
	 * True from startCountdown until stopCountdown; while it is true, further taps on the get-code
	 * button are ignored.
	 */
	boolean countingDown=false;
	int countdownSeconds=60;
	Context activityContext;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 activityContext=this;
		 setContentView(R.layout.activity_account);
		 initViews();
		 setupTitleBarNoShare();
	     setTitleText("一键登录");
	     bindTitleButtons();
	}
	public void initViews()
	{
		phoneInput=(EditText)findViewById(R.id.et_telephone);
		codeInput=(EditText)findViewById(R.id.et_code);
		noReceiveButton=(Button)findViewById(R.id.btn_no_receive);
		getCodeButton=(Button)findViewById(R.id.btn_get_code);
		confirmButton=(Button)findViewById(R.id.btn_confirm);
		agreeCheck=(CheckBox)findViewById(R.id.cb_agree);
		
		agreementButton=(Button)findViewById(R.id.tv_agree_url);
		agreementButton.setOnClickListener(this);
		
		noReceiveButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		
		String phoneNumber= PrefUtil.getString(activityContext, "user_phone");
		phoneInput.setText(phoneNumber);
	}

	@Override
	public void onClick(View v) {
		if(v==noReceiveButton)
		{
			requestVoiceCode();
		}
		else if(v==getCodeButton)
		{
			if(countingDown) return; // the same button pressed in the count phase
			// Only the character count is checked: any input of exactly 11 characters passes,
			// whatever the characters are.
			if(phoneInput.getText().toString().length()!=11)
				Toast.makeText(activityContext, "您输入的手机号码位数不符，请核对重新输入", Toast.LENGTH_SHORT).show();
			else
			{
				// Clearing pending ticks first means a leftover tick cannot start a second chain
				// next to the new one.
				stopCountdown();
				startCountdown();
				requestCode();
			}
		}
		else if(v==confirmButton)
		{
			// Checks run in this order and only the first failure is reported: phone length, then
			// a non-empty code, then the agreement box.
			if(phoneInput.getText().toString().length()!=11)
				Toast.makeText(activityContext, "您输入的手机号码位数不符，请核对重新输入", Toast.LENGTH_SHORT).show();
			else if(codeInput.getText().toString().length()==0)
				Toast.makeText(activityContext, "请输入验证码", Toast.LENGTH_SHORT).show();
			else if(!agreeCheck.isChecked())
				Toast.makeText(activityContext, "您需要同意服务协议才能完成登录", Toast.LENGTH_SHORT).show();
			else
			 login();
		}
		else if(v==agreementButton)
		{
			// show agreement page
			Intent intent =new Intent(this,WebViewActivity.class);
			intent.putExtra("title", "网络服务协议");
			intent.putExtra("url", "http://www.homeservice.example/api/note.html");
			startActivity(intent);
		}
	}
	
	///--------------count down-----------------
	Handler countdownHandler = new Handler()
	{

		// Each message with what == 1 is one tick: it lowers the count and schedules the next tick
		// one second later, and a tick that finds the count at 0 ends the countdown. Trace:
		// startCountdown sets 60 and posts a tick at once, so the label goes straight to 59s,
		// reaches 0s after sixty ticks, and the tick after that restores the button.
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1)
			{
				if(countdownSeconds==0)
				{
					stopCountdown();
				}
				else
				{
					countdownSeconds--;
					getCodeButton.setText(countdownSeconds+"s");
					countdownHandler.sendEmptyMessageDelayed(1, 1000);
				}
			}
		}
		
	};
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Drops queued ticks so the handler does not touch the button after the activity is gone.
		countdownHandler.removeMessages(1);
	}
	public void requestVoiceCode()
	{
		
	}
	public void startCountdown()
	{
		getCodeButton.setBackgroundResource(R.drawable.user_signin_btn_identifying_count_normal);
		// Resetting here rather than in stopCountdown gives every new request a full 60-second
		// count.
		countdownSeconds=60;
		getCodeButton.setText(countdownSeconds+"s");
		countingDown=true;
		countdownHandler.sendEmptyMessage(1);
	}
	public void stopCountdown()
	{
		countingDown=false;
		getCodeButton.setBackgroundResource(R.drawable.btn_get_code);
		getCodeButton.setText("");
		countdownHandler.removeMessages(1);
	}
	public void requestCode()
	{
		final String apiUrl=ApiUrls.getSendCodeUrl();
		Map<String,Object> params=ApiUrls.getSendCodeParams(activityContext, phoneInput.getText().toString());
		
		
			ResourceManager.fetchWithParams(activityContext, apiUrl, params, new ValidateCodeCallback(this));
		
	}
	
	///------------login----------------------------------

	public void login()
	{
		final String phone=phoneInput.getText().toString();
		// The code is trimmed but the phone is sent as typed; its length was already checked to be
		// 11 characters.
		final String code=codeInput.getText().toString().trim();
		final String apiUrl=ApiUrls.getLoginUrl(activityContext, phone, code);
		Logger.logInfo("dev", "dev url login");
		ResourceManager.fetch(activityContext, apiUrl, false,new LoginCallback(this, phone));
	}
}
