package com.obnonix.client.activity;

import android.view.View;
import android.widget.TextView;

import com.obnonix.client.R;
import com.obnonix.client.util.AppUtils;

/**
 * Click handler on TechnicianApplyActivity that dials the text shown in the weixin_account view.
 */
class WeixinAccountClickListener implements View.OnClickListener {
	final TechnicianApplyActivity activity;

	WeixinAccountClickListener(TechnicianApplyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		TextView textView = (TextView) activity.findViewById(R.id.weixin_account);
		// The current text is read at click time, so whatever the view shows then is passed to
		// AppUtils.dial.
		AppUtils.dial(activity, textView.getText().toString());

	}

}
