/*
 * Shows one complaint passed in the "complain" intent extra: reason, detail, status, creation date
 * and, for status "2" or "3", the result. While the status text reads "处理中", the submit button is
 * shown, and tapping it cancels the complaint through a request to the complaint endpoint. Taps on
 * the order row are handled by a ComplainDetailClickListener.
 */
package com.obnonix.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnonix.client.R;
import com.obnonix.client.net.ResourceManager;
import com.obnonix.client.update.Complaint;
import com.obnonix.client.util.ApiUrls;

import java.util.HashMap;

public class ComplainDetailActivity extends BaseActivity implements View.OnClickListener{

	Context activityContext;
	
	TextView timeView,statusView,reasonView,reasonExtraView,resultView;
	Complaint complain;
	RelativeLayout orderLayout,resultLayout;
	Button submitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 activityContext=this;
		 setContentView(R.layout.activity_refund_detail);
		 // initViews must run first because loadComplain sets the submit button's visibility, and
		 // showDetails needs the complaint that loadComplain reads.
		 initViews();
		 loadComplain();
		 setupTitleBarMinimal();
		 setTitleText("投诉详情");
		 showDetails();
	}
	 
	public void loadComplain()
	{
		Intent intent=getIntent();		
		complain=(Complaint)intent.getSerializableExtra("complain");
		// Any other status text hides the button with INVISIBLE, which keeps its space in the
		// layout.
		if("处理中".equals(complain.getStatusText()))
			submitButton.setVisibility(View.VISIBLE);
		else
			submitButton.setVisibility(View.INVISIBLE);
	}
	public void initViews()
	{
		reasonView=(TextView)findViewById(R.id.tv_reason);
		timeView=(TextView)findViewById(R.id.tv_time);
		reasonExtraView=(TextView)findViewById(R.id.tv_reason_extra);
		statusView=(TextView)findViewById(R.id.tv_status);
		orderLayout=(RelativeLayout)findViewById(R.id.rl_order_detail);
		submitButton=(Button)findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
		resultView=(TextView)findViewById(R.id.tv_result);
		resultLayout=(RelativeLayout)findViewById(R.id.ll_complain_result);
	}
	public void showDetails()
	{	
		reasonView.setText(complain.reason);
		reasonExtraView.setText(complain.detail);
		statusView.setText(complain.getStatusText());
		timeView.setText(complain.dateCreated);
		// Other status values leave the result layout at its layout-defined visibility; a null
		// status would throw here.
		if(complain.status.equalsIgnoreCase("2")||complain.status.equalsIgnoreCase("3"))
		{
			resultLayout.setVisibility(View.VISIBLE);
			resultView.setText(complain.result);
		}
		orderLayout.setOnClickListener(new ComplainDetailClickListener(this));
	}
	@Override
	public void onClick(View v) {
		if(v==submitButton)
		{
			cancelComplain();
		}

	}

	public void openOrderDetail(){
		
		Intent intent=new Intent(this,OrderDetailActivity.class);
		intent.putExtra("order_id", complain.orderId);
		startActivity(intent);
	}
	public void cancelComplain()
	{
		// Uses the same endpoint as filing a complaint; only the parameters built by
		// getCancelComplainParams differ.
		final String apiUrl=ApiUrls.getComplainUrl();
		final HashMap<String,Object> params=ApiUrls.getCancelComplainParams(activityContext, complain.complaintId);
		ResourceManager.fetchWithParams(activityContext, apiUrl, params, new CancelComplainCallback(this));
	}

}
