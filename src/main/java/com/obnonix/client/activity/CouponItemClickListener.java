/*
 * Applies a tapped coupon in OrderWritePayActivity: it stores the coupon as the chosen one,
 * refreshes and hides the coupon list, and shows the discount in the label.
 */
package com.obnonix.client.activity;

import android.view.View;
import android.widget.AdapterView;

class CouponItemClickListener implements AdapterView.OnItemClickListener {
	final OrderWritePayActivity activity;

	CouponItemClickListener(OrderWritePayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.coupon = activity.coupons.optJSONObject(position);
		activity.couponAdapter.notifyDataSetChanged();
		activity.llCouponList.setVisibility(View.GONE);

		// A discount of "10" is shown as "10元优惠券".
		activity.tvCoupon.setText(activity.coupon.optString("discount")
				+ "元优惠券");
	}
}
