/*
 * Shows the user's coupons. loadCoupons shows a loading indicator and requests the coupon list for
 * the stored uid, with CouponResponseCallback receiving this activity. CouponAdapter draws one row
 * per entry in the coupons JSONArray, picking a background by status and filling in the title,
 * discount and valid date.
 */
package com.obnonix.client.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obnonix.client.R;
import com.obnonix.client.net.ResourceManager;
import com.obnonix.client.util.ApiUrls;
import com.obnonix.client.util.AppUtils;
import com.obnonix.client.util.PrefUtil;
import com.obnonix.client.util.UiHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCouponActivity extends BaseActivity {
    PullToRefreshListView listView;
    CouponAdapter adapter;

    /**
     * Null until it is assigned; getCount calls length() on it, so it must be set before any
     * CouponAdapter is attached to the list.
     */
    JSONArray coupons;
    Context context;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_coupon);
        // Set before loadCoupons, which reads the uid and builds the URL through context.
        context =this;

        initViews();
		loadCoupons();
	}


    private void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.lv_coupon);
		setTitleText("我的优惠券");
        setupTitleBarNoShare();
    }

    private void loadCoupons() {
        UiHelper.showDefaultLoading(this);
        String uid = PrefUtil.getString(context, "uid");
        String url =  ApiUrls.getCouponListUrl(context, uid);
        ResourceManager.fetch(context, url, false, new CouponResponseCallback(this));
    }

    class CouponAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return coupons.length();
        }

        @Override
        public Object getItem(int position) {
            // optJSONObject returns null for an index that is out of range or does not hold an
            // object.
            return coupons.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when no recycled view is offered; otherwise the recycled row
            // is refilled.
            if (convertView == null) {
                final LayoutInflater mInflater = LayoutInflater.from(context);
                convertView = mInflater.inflate(R.layout.listitem_coupon,
                        null);
            }
            View bkgView = convertView.findViewById(R.id.coupon_ll);
            TextView titleView = (TextView) convertView.findViewById(R.id.coupon_title);
            TextView discountView = (TextView) convertView.findViewById(R.id.coupon_discount);
            TextView validateView = (TextView) convertView.findViewById(R.id.coupon_validate);

            JSONObject coupon = coupons.optJSONObject(position);
            // optInt gives 0 when "status" is missing. A status other than 1, 2 or 3 matches no
            // branch, so a recycled row keeps whatever background it had before.
            int status = coupon.optInt("status");
            if(status == 1) {
                bkgView.setBackgroundResource(R.drawable.couponbkg);
            }else if(status == 2){
                // 已使用
                bkgView.setBackgroundResource(R.drawable.couponbkg_used);
            }else if(status == 3){
                // 不可用
                bkgView.setBackgroundResource(R.drawable.couponbkg_gray);
            }

            titleView.setText(coupon.optString("title"));
            // optString returns "" for a missing key, so a coupon with no discount shows only the
            // currency sign.
            discountView.setText("￥"+coupon.optString("discount"));
            validateView.setText("有效期至："+AppUtils.getDatePart(coupon.optString("valid_date")));
            return convertView;
        }
    }

}
