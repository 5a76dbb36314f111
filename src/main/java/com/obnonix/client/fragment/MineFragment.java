/*
 * Builds the user's personal page: a header that shows either a login prompt or the stored name
 * and phone, and a fixed five-entry menu. The menu entries open the collect, coupon, refund,
 * complaint and settings screens. onCreateView wires the views and the menu, onResume refreshes
 * the header from stored preferences, and onItemClick maps the tapped row to one of the open
 * methods. All open methods except openSettings first pass the AppUtils login check, and all
 * except openCoupon send the stored uid as customer_id.
 */
package com.obnonix.client.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnonix.client.R;
import com.obnonix.client.activity.MyCollectActivity;
import com.obnonix.client.activity.MyComplainListActivity;
import com.obnonix.client.activity.MyCouponActivity;
import com.obnonix.client.activity.MyRefundListActivity;
import com.obnonix.client.activity.SettingsActivity;
import com.obnonix.client.adapter.BaseListAdapter;
import com.obnonix.client.util.AppUtils;
import com.obnonix.client.util.PrefUtil;

import java.util.ArrayList;
import java.util.List;

public class MineFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ListView menuList;
	private MineMenuAdapter menuAdapter;
	private TextView loginText;
	private TextView phoneText;
	private ImageView photo;
	private TextView nameText;
	private RelativeLayout infoLayout;
	private Context context;
	private String uid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// context is taken again on each view creation. It is used later by the preference reads
		// and by every open method.
		context = getActivity();
		View mView;
		if (container == null) {
			mView = super.onCreateView(inflater, container, savedInstanceState);
		} else {
			mView = inflater.inflate(R.layout.fragment_my, null);
			loginText = (TextView) mView.findViewById(R.id.tv_settings_login);
			phoneText = (TextView) mView.findViewById(R.id.tv_telephone);
			nameText = (TextView) mView.findViewById(R.id.tv_user_name);
			photo = (ImageView) mView.findViewById(R.id.iv_photo);
			photo.setOnClickListener(this);
			loginText.setOnClickListener(this);
			infoLayout = (RelativeLayout) mView
					.findViewById(R.id.rl_customer_info);
			menuList = (ListView) mView.findViewById(R.id.my_list);

			// The order of these entries is the position order that the switch in onItemClick
			// relies on, so reordering one means reordering the other.
			List<Integer> data = new ArrayList<Integer>();
			data.add(R.string.settings_my_collect);
			data.add(R.string.settings_coupon);
			data.add(R.string.settings_my_refund);
			data.add(R.string.settings_my_complain);
			data.add(R.string.settings);
			menuAdapter = new MineMenuAdapter(getActivity(), data);
			menuList.setAdapter(menuAdapter);
			menuList.setOnItemClickListener(this);
		}
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so a login or logout done on another screen shows up when the user
		// returns here.
		refreshUserInfo();
	}

	public void refreshUserInfo() {
		// An empty uid counts as logged out: the login text is shown and the info block is hidden.
		// Any other value hides the login text and shows the stored name and phone instead.
		uid = PrefUtil.getString(context, "uid");
		if (!"".equals(uid)) {
			loginText.setVisibility(View.INVISIBLE);
			infoLayout.setVisibility(View.VISIBLE);
			String user_name = PrefUtil.getString(context, "username");
			// An empty name hides the name field; a name stored later shows it again.
			if ("".equals(user_name)) {
				nameText.setVisibility(View.GONE);
			} else {
				nameText.setVisibility(View.VISIBLE);
				nameText.setText(user_name);
			}
			phoneText.setText(PrefUtil.getString(context, "user_phone"));
		} else {
			loginText.setVisibility(View.VISIBLE);
			infoLayout.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Opens without a login check and sends the uid read by the last refreshUserInfo, which may be
	 * empty.
	 */
	public void openSettings() {
		Intent intent = new Intent();
		intent.setClass(context, SettingsActivity.class);
		intent.putExtra("customer_id", uid);
		context.startActivity(intent);
	}

	public void openComplain() {
		if (AppUtils.checkLoggedIn(context)) {
			Intent intent = new Intent();
			intent.setClass(context, MyComplainListActivity.class);
			intent.putExtra("customer_id", uid);
			context.startActivity(intent);
		}
	}

	public void openRefund() {
		if (AppUtils.checkLoggedIn(context)) {
			Intent intent = new Intent();
			intent.setClass(context, MyRefundListActivity.class);
			intent.putExtra("customer_id", uid);
			context.startActivity(intent);
		}
	}

	public void openCollect() {
		if (AppUtils.checkLoggedIn(context)) {
			Intent intent = new Intent();
			intent.setClass(context, MyCollectActivity.class);
			intent.putExtra("customer_id", uid);
			context.startActivity(intent);
		}
	}

	/**
	 * Sends no customer_id extra, unlike the other four menu actions.
	 */
	public void openCoupon() {
		if (AppUtils.checkLoggedIn(context)) {
			Intent intent = new Intent();
			intent.setClass(context, MyCouponActivity.class);
			context.startActivity(intent);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions follow the order of the data list built in onCreateView: 0 collect, 1 coupon,
		// 2 refund, 3 complaint, 4 settings. Any other position does nothing.
		switch (position) {
		case 0:
			openCollect();
			break;
		case 1:
			openCoupon();
			break;
		case 2:
			openRefund();
			break;
		case 3:
			openComplain();
			break;
		case 4:
			openSettings();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Both the photo and the login text only run the login check, and its boolean result is
		// not used here.
		if (v == photo) {
			AppUtils.checkLoggedIn(context);
		} else if (v == loginText) {
			AppUtils.checkLoggedIn(context);
		}
	}

	/**
	 * Each row shows the title resource at its position and picks its icon by that same resource
	 * id; a row whose id matches no case gets no icon set here. A fresh row is inflated on every
	 * call without reusing convertView.
	 */
	class MineMenuAdapter extends BaseListAdapter<Integer> {

		public MineMenuAdapter(Context context, List<Integer> data) {
			super(context, data);
		}

		@Override
		public View createItemView(LayoutInflater inflater, int position,
				View convertView, ViewGroup parent) {
			View v = inflater.inflate(R.layout.my_list_item, null);
			TextView titleView = (TextView) v.findViewById(R.id.title);
			ImageView iconView = (ImageView) v.findViewById(R.id.icon);
			Integer titleResId = getItem(position);
			titleView.setText(titleResId);
			switch (titleResId) {
			case R.string.settings_my_collect:
				iconView.setImageResource(R.drawable.mine_setup_ic_collection);
				break;
			case R.string.settings_coupon:
				iconView.setImageResource(R.drawable.coupons);
				break;
			case R.string.settings_my_refund:
				iconView.setImageResource(R.drawable.mine_setup_ic_refund);
				break;
			case R.string.settings_my_complain:
				iconView.setImageResource(R.drawable.mine_setup_ic_complaint);
				break;
			case R.string.settings:
				iconView.setImageResource(R.drawable.mine_setup_ic_complaint);
				break;
			}
			return v;
		}

	}
}
