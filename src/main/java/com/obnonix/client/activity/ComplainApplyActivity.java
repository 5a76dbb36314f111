/*
 * Collects a complaint about an order. The order comes from the "order" intent extra, and the
 * reason list is fetched on start. The reason field opens a ChooseTimeDialog built over that list,
 * and the submit button checks both fields before posting the complaint with the order's customer,
 * technician and order ids.
 */
package com.obnonix.client.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obnonix.client.R;
import com.obnonix.client.net.ResourceManager;
import com.obnonix.client.update.Order;
import com.obnonix.client.util.ApiUrls;
import com.obnonix.client.util.AppUtils;
import com.obnonix.client.view.ChooseTimeDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class ComplainApplyActivity extends BaseActivity implements View.OnClickListener,ChooseTimeDialog.OnTimeChosenListener{

	Context activityContext;
	Button submitButton;
	TextView reasonView;
	
	EditText extraInput;
	Order order;
	/**
	 * The same list object is passed to each new dialog when the reason field is tapped.
	 */
	ArrayList<String> reasons=new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 // Keeps the soft keyboard hidden when the screen opens.
		 getWindow().setSoftInputMode(
				    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		 activityContext=this;
		 setContentView(R.layout.activity_complain_apply);
		 initViews();
		 loadOrder();
		 loadReasons();
		 setupTitleBarNoShare();
		 setTitleText("投诉");
	}
	public void loadOrder()
	{
		Intent intent=getIntent();
		order=(Order)intent.getSerializableExtra("order");
	}
	public void initViews()
	{	
		reasonView=(TextView)findViewById(R.id.et_complain_reason);
		extraInput=(EditText)findViewById(R.id.et_extra);
		reasonView.setOnClickListener(this);
		submitButton=(Button)findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
		reasonView.setOnClickListener(this);
	}
	public void loadReasons()
	{
		String apiUrl=ApiUrls.getReasonsUrl(activityContext);
		ResourceManager.fetch(activityContext, apiUrl, true, new ComplainReasonsCallback(this));
	}
	@Override
	public void onClick(View v) {
		if(v==submitButton)
		{
			submitComplain();
		}
		else if (v==reasonView)
		{
			ChooseTimeDialog dialog=new ChooseTimeDialog(this, "complain",reasons);
			dialog.setListener(this);
			AppUtils.resizeDialog((Activity) activityContext, dialog,0.7f,0.3f);
			dialog.show();
		}
	}
	public void submitComplain(){
		// Only exactly empty strings are rejected, so a note made only of spaces passes.
		if("".equals(reasonView.getText().toString()))
			Toast.makeText(activityContext, "请您选择投诉原因", Toast.LENGTH_SHORT).show();
		else if("".equals(extraInput.getText().toString()))
			Toast.makeText(activityContext, "请您填写补充说明", Toast.LENGTH_SHORT).show();
		else
		{
			final String apiUrl=ApiUrls.getComplainUrl();
			// order must have been supplied in the intent; if it was absent, reading its fields
			// here throws a NullPointerException.
			final HashMap<String,Object> params
			=ApiUrls.getComplainParams(activityContext,order.customerId,order.technicianId,order.orderId,reasonView.getText().toString(),extraInput.getText().toString());
			ResourceManager.fetchWithParams(activityContext, apiUrl, params, new ComplainSubmitCallback(this));
		}
		
	}
	/**
	 * The dialog reports its pick through this callback; the "complain" type tag routes the chosen
	 * text into the reason field.
	 */
	@Override
	public void onTimeChosen(String timeString, String type) {
		if("complain".equals(type))
		{
			reasonView.setText(timeString);
		}
	}
}
