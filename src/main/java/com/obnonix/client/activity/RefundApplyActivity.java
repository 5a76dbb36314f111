/*
 * Lets the user request a refund for the order passed in the launching intent. The request holds a
 * reason picked from a list and a required free-text note, and both are posted to the API.
 * onCreate binds the views, reads the order, fills the reason list and starts a fetch whose
 * callback receives this activity. Tapping the reason field opens a ChooseTimeDialog over that
 * list tagged "refund", and onTimeChosen copies the pick back only for that tag. submitRefund
 * checks both fields before it sends anything.
 */
package com.obnonix.client.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obnonix.client.R;
import com.obnonix.client.update.Order;
import com.obnonix.client.net.ResourceManager;
import com.obnonix.client.util.ApiUrls;
import com.obnonix.client.util.AppUtils;
import com.obnonix.client.view.ChooseTimeDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class RefundApplyActivity extends BaseActivity implements
		View.OnClickListener, ChooseTimeDialog.OnTimeChosenListener {
	Context context;
	TextView reasonView;
	EditText extraEdit;
	Button submitButton;
	Order order;

	/**
	 * Holds the choices the reason dialog shows. The four defaults are appended in onCreate, and
	 * this same list object is passed to every dialog that onClick builds.
	 */
	ArrayList<String> reasons = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		context = this;
		setContentView(R.layout.activity_refund_apply);

		bindViews();
		// submitRefund reads customerId, technicianId and orderId from this object, so the intent
		// must carry a Serializable Order under "order".
		loadOrder();
		addDefaultReasons();
		loadPolicy();
		 setupTitleBarNoShare();
	       setTitleText("申请退款");
	}

	public void addDefaultReasons() {
		reasons.add("我的时间安排冲突了");
		reasons.add("我不需要该服务了");
		reasons.add("服务过程不满意");
		reasons.add("其他原因");
	}

	public void loadPolicy() {
		String url = ApiUrls.getRefundPolicyUrl(context);
		ResourceManager.fetch(context, url, true, new RefundReasonCallback(this));
	}

	public void loadOrder() {
		order = (Order) getIntent().getSerializableExtra("order");
	}

	public void bindViews() {
		reasonView = (TextView) findViewById(R.id.et_refund_reason);
		extraEdit = (EditText) findViewById(R.id.et_extra);
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
		reasonView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == submitButton) {
			submitRefund();
		} else if (v == reasonView) {
			ChooseTimeDialog dialog = new ChooseTimeDialog(this, "refund",
					reasons);
			dialog.setListener(this);
			// The cast holds because onCreate sets context to this activity.
			AppUtils.resizeDialog((Activity) context, dialog, 0.7f, 0.3f);
			dialog.show();
		}
	}

	public void submitRefund() {
		// Validation stops at the first empty field, checking the reason before the note. A toast
		// duration of 0 is Toast.LENGTH_SHORT. Only the exact empty string is rejected, so a note
		// of spaces passes.
		if ("".equals(reasonView.getText().toString())) {
			Toast.makeText(context, "请您选择退款原因", 0).show();
			return;
		}

		if ("".equals(extraEdit.getText().toString())) {
			Toast.makeText(context, "请您填写补充说明", 0).show();
			return;
		}

		String url = ApiUrls.getApiUrl();
		HashMap<String, Object> params = ApiUrls.getRefundApplyParams(context,
				order.customerId, order.technicianId,
				order.orderId, reasonView
						.getText().toString(),
						extraEdit.getText().toString());
		// The reply is handled by RefundApplyCallback, which is given this activity.
		ResourceManager.fetchWithParams(context, url, params, new RefundApplyCallback(this));
	}

	@Override
	public void onTimeChosen(String choice, String tag) {
		// Only results tagged "refund" are written into the reason field.
		if ("refund".equals(tag)) {
			reasonView.setText(choice);
		}
	}
}
