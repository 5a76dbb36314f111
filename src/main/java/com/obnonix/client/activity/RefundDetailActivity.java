/*
 * Shows one refund request passed in the launching intent and lets the user withdraw it while it
 * is still pending. onCreate must bind the views before loadRefund, because loadRefund sets the
 * cancel button's visibility from the status text. fillViews then copies the refund's fields into
 * the labels. The order area gets a click listener built with this activity, and the button posts
 * a cancel request keyed by returnId.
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
import com.obnonix.client.update.Refund;
import com.obnonix.client.net.ResourceManager;
import com.obnonix.client.util.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;

public class RefundDetailActivity extends BaseActivity implements
		View.OnClickListener {
	Context context;
	TextView reasonView, timeView, reasonExtraView;
	TextView statusView;
	Button submitButton;
	RelativeLayout orderDetailLayout;
	Refund refund;
	ArrayList<String> items = new ArrayList<String>();
	RelativeLayout complainResultLayout;
	TextView resultView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_refund_detail);
		bindViews();
		loadRefund();
		setupTitleBarMinimal();
		setTitleText("申请详情");
		fillViews();
	}

	public void loadRefund() {
		refund = (Refund) getIntent().getSerializableExtra("refund");
		// The button is shown only when the status text equals "处理中". INVISIBLE rather than GONE
		// keeps its space in the layout. The intent must supply a "refund" extra, because refund
		// is used right away.
		if ("处理中".equals(refund.getStatusText())) {
			submitButton.setVisibility(View.VISIBLE);
		} else {
			submitButton.setVisibility(View.INVISIBLE);
		}
	}

	public void bindViews() {
		reasonView = (TextView) findViewById(R.id.tv_reason);
		timeView = (TextView) findViewById(R.id.tv_time);
		reasonExtraView = (TextView) findViewById(R.id.tv_reason_extra);
		statusView = (TextView) findViewById(R.id.tv_status);
		orderDetailLayout = (RelativeLayout) findViewById(R.id.rl_order_detail);
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
		resultView = (TextView) findViewById(R.id.tv_result);
		complainResultLayout = (RelativeLayout) findViewById(R.id.ll_complain_result);
	}

	public void fillViews() {
		reasonView.setText(refund.reason);
		reasonExtraView.setText(refund.detail);
		statusView.setText(refund.getStatusText());
		timeView.setText(refund.dateCreated);
		// The result panel is made visible only for raw status "2" or "3". For any other status it
		// keeps the visibility the layout gives it. status must be non-null here.
		if (refund.status.equalsIgnoreCase("2")
				|| refund.status.equalsIgnoreCase("3")) {
			complainResultLayout.setVisibility(View.VISIBLE);
			resultView.setText(refund.result);
		}
		orderDetailLayout.setOnClickListener(new RefundDetailClickListener(this));
	}

	@Override
	public void onClick(View v) {
		if (v == submitButton) {
			cancelRefund();
		}
	}

	public void openOrderDetail() {
		Intent intent = new Intent(this, OrderDetailActivity.class);
		// OrderDetailActivity receives only the order id under "order_id", not the refund object.
		intent.putExtra("order_id", refund.orderId);
		startActivity(intent);
	}

	public void cancelRefund() {
		String url = ApiUrls.getApiUrl();
		HashMap<String, Object> params = ApiUrls.getCancelRefundParams(context,
				refund.returnId);
		// The outcome of the cancel request is handled by CancelRefundCallback, which receives
		// this activity.
		ResourceManager.fetchWithParams(context, url, params, new CancelRefundCallback(this));
	}
}
