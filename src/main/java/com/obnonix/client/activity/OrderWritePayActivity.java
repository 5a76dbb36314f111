/*
 * Lets a customer edit or create a service order and choose how to pay for it. onCreate reads the
 * passed ids and Order, binds the views, then fills the form from that Order. onClick routes every
 * tap: it opens chooser activities, whose results come back through onActivityResult as request
 * code 1 for time and 2 for services, changes the count or payment type, or submits. An order
 * without orderId is sent as add_order, while an existing one is diffed by buildEditParams so that
 * only changed fields are sent; if nothing changed and the pay type is not offline, it goes
 * straight to pay. The shared fields serviceItems, coupon, payType and the text of tvTotalPrice
 * drive the price shown, the request sent and the signed Alipay order string.
 */
package com.obnonix.client.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.pay.Rsa;
import com.obnonix.client.R;
import com.obnonix.client.common.ApplicationLin;
import com.obnonix.client.fragment.AddressHistoryFragment;
import com.obnonix.client.fragment.HotWordFragment;
import com.obnonix.client.update.Order;
import com.obnonix.client.update.SearchHistory;
import com.obnonix.client.update.ServiceItem;
import com.obnonix.client.net.ResourceManager;
import com.obnonix.client.util.ApiUrls;
import com.obnonix.client.util.AppConstants;
import com.obnonix.client.util.AppUtils;
import com.obnonix.client.util.Logger;
import com.obnonix.client.util.PrefUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 写订单付款
 * 
 */
public class OrderWritePayActivity extends BaseFragmentActivity implements
		View.OnClickListener, AddressHistoryFragment.OnKeywordSelectedListener {

	public Context context;
	public EditText etServiceAddress;
	public EditText etServiceContact;
	RelativeLayout fragmentContainer;
	public TextView tvServiceTime;
	public TextView tvServiceItem;
	public Button btnSubmit;
	public Button btnChangeTime;
	public Button btnAdd;
	public Button btnMinus;
	public EditText etTotalCount;
	public TextView tvTotalPrice;
	public LayoutInflater inflater;
	public Button rbPayAlipay;// 支付宝
	public RelativeLayout rlPayAlipay;// 支付宝布局
	public Button rbPayBank;// 网银
	public Button btnPayWeixin;
	public Button rbPayOffline;// 线下支付
	public RelativeLayout rlPayOffline;// 线下支付布局
	public RelativeLayout rlServiceTime;// 服务时间
	public RelativeLayout rlServiceItem;// 服务内容
	public String categoryId;

	public View addView;// 点击打开服务添加界面
	public Button btnChangeService;// 修改服务的按钮

	public String technicianId;
	public String uid;
	public Order order;
	/**
	 * Replaced by order.serviceItems in initOrderData and by chooser results. Only index 0
	 * supplies the title and service_item_id, while updateTotalPrice sums the prices of all items.
	 */
	public ArrayList<ServiceItem> serviceItems = new ArrayList<ServiceItem>();// 服务列表
	/**
	 * Payment code set by the onClick branches: "1" for Alipay, "2" for bank, "3" for the Weixin
	 * button and "1001" for offline.
	 */
	public String payType = "1";
	private int reserveState = 0;
	private int reserveLimit = 70;
	/**
	 * Recomputed in updateTotalPrice as the sum of item prices times the count, with no coupon
	 * discount applied.
	 */
	private int totalPrice = 0;// 价格
	public Button modifyTotalBtn;// 修改实付金额的按钮

	/**
	 * Reports the pay result when the screen closes: payStatus 0, 1 and 2 map to nopay, success
	 * and fail, and any other value sends an empty map.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Map<String, String> v = new HashMap<String, String>();
		if (payStatus == 0) {
			v.put("status", "nopay");
		} else if (payStatus == 1) {
			v.put("status", "success");
		} else if (payStatus == 2) {
			v.put("status", "fail");
		}
		com.umeng.analytics.MobclickAgent.onEvent(this, "order_pay_result", v);
	}

	/**
	 * The call order matters. initIntentData sets uid, which initViews uses for the coupon
	 * preference key. initViews finds the views, including extraButton, that initOrderData and
	 * fillOrder then fill.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_order);
		context = this;
		inflater = LayoutInflater.from(context);
		initIntentData();// 读取传递进来的数据
		initViews();// 加载布局文件
		initOrderData();

		bindAddressClick();

		initTitleBar();
		setTitleText("服务预约");
	}

	private void initIntentData() {
		Intent intent = getIntent();
		categoryId = intent.getStringExtra("category_id");
		technicianId = intent.getStringExtra("technician_id");
		// Also forms the preference key uid + "_coupon" that holds the user's coupons.
		uid = PrefUtil.getString(context, "uid");
	}

	private void initViews() {
		etServiceAddress = (EditText) findViewById(R.id.et_service_address);
		etServiceContact = (EditText) findViewById(R.id.et_service_contact);
		etServiceContact.setText(PrefUtil.getString(context, "user_phone"));
		fragmentContainer = (RelativeLayout) findViewById(R.id.fragment_container);

		tvServiceTime = (TextView) findViewById(R.id.tv_service_time);
		tvServiceItem = (TextView) findViewById(R.id.tv_service_item);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnChangeTime = (Button) findViewById(R.id.btn_change_time);
		// Shown only for orders whose status is pending (see initOrderData).
		extraButton = (Button) findViewById(R.id.btn_cancel);

		rbPayAlipay = (Button) findViewById(R.id.rb_pay_alipay);
		rbPayAlipay.setOnClickListener(this);
		rlPayAlipay = (RelativeLayout) findViewById(R.id.rl_pay_alipay);
		rlPayAlipay.setOnClickListener(this);

		rbPayBank = (Button) findViewById(R.id.rb_pay_bank);
		btnPayWeixin = (Button) findViewById(R.id.rb_pay_weixin);

		rbPayOffline = (Button) findViewById(R.id.rb_pay_offline);
		rbPayOffline.setOnClickListener(this);
		rlPayOffline = (RelativeLayout) findViewById(R.id.rl_pay_offline);
		rlPayOffline.setOnClickListener(this);
		rlServiceTime = (RelativeLayout) findViewById(R.id.rl_service_time);
		rlServiceItem = (RelativeLayout) findViewById(R.id.rl_service_item);
		rlServiceTime.setOnClickListener(this);
		rlServiceItem.setOnClickListener(this);
		etTotalCount = (EditText) findViewById(R.id.et_total_count);
		etTotalCount.addTextChangedListener(countWatcher);
		btnAdd = (Button) findViewById(R.id.btn_add);
		btnMinus = (Button) findViewById(R.id.btn_minus);
		btnAdd.setOnClickListener(this);
		btnMinus.setOnClickListener(this);
		tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
		// Inflated without a parent and then inserted right after rlServiceItem in the same
		// container, so the add row sits directly below the service row.
		addView = inflater.inflate(R.layout.add_view, null);
		btnChangeService = (Button) findViewById(R.id.btn_change_service);
		addView.setOnClickListener(this);
		ViewGroup serviceBox = (ViewGroup) rlServiceItem.getParent();
		serviceBox.addView(addView, serviceBox.indexOfChild(rlServiceItem) + 1);

		// A placeholder only; fillOrder overwrites it whenever the order carries an address.
		etServiceAddress.setText(AppConstants.DEFAULT_ADDRESS);
		modifyTotalBtn = (Button) findViewById(R.id.modify_total_btn);
		modifyTotalBtn.setOnClickListener(this);

		rlCoupon = (RelativeLayout) findViewById(R.id.rl_coupon);
		// Coupons are kept as a JSON array string. When it is missing or blank, the coupon section
		// is hidden and its list widgets are never bound.
		String couponStr = PrefUtil.getString(context, uid + "_coupon");
		if (couponStr == null || couponStr.trim().length() == 0) {
			rlCoupon.setVisibility(View.GONE);
		} else {
			rlCoupon.setVisibility(View.VISIBLE);

			llCouponList = findViewById(R.id.ll_coupon_list);
			llCouponList.setClickable(true);
			llCouponList.setOnClickListener(this);
			couponList = (ListView) findViewById(R.id.coupon_list);
			tvCoupon = (TextView) findViewById(R.id.tv_coupon);
			tvCoupon.setClickable(true);
			tvCoupon.setOnClickListener(this);
			selectCouponBtn = (Button) findViewById(R.id.select_coupon_btn);
			selectCouponBtn.setOnClickListener(this);
			couponCancelBtn = (Button) findViewById(R.id.coupon_cancel_btn);
			couponCancelBtn.setOnClickListener(this);

			try {
				// The first coupon is preselected; for example [{"coupon_id":5,"discount":"10"}]
				// shows "10元优惠券". fillOrder later replaces this choice for existing orders.
				coupons = new JSONArray(couponStr);
				coupon = coupons.optJSONObject(0);
				String cStr = coupon.optString("discount") + "元优惠券";
				tvCoupon.setText(cStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Picking a row makes it the selected coupon, redraws the list so the check mark
			// moves, closes the list and recomputes the total. The discount itself is subtracted
			// only in pay.
			couponList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					coupon = coupons.optJSONObject(position);
					couponAdapter.notifyDataSetChanged();
					llCouponList.setVisibility(View.GONE);
					String cStr = coupon.optString("discount") + "元优惠券";
					tvCoupon.setText(cStr);
					updateTotalPrice();
				}
			});
		}
		
	}

	/**
	 * Requires an "order" extra, because its status is read at once. Its service list becomes the
	 * working list before fillOrder renders it.
	 */
	private void initOrderData() {
		Intent intent = getIntent();
		categoryId = intent.getStringExtra("category_id");
		order = (Order) intent.getSerializableExtra("order");
		if (AppConstants.STATUS_PENDING.equals(order.orderStatus)) {
			extraButton.setVisibility(View.VISIBLE);
			extraButton.setOnClickListener(this);
		} else {
			extraButton.setVisibility(View.INVISIBLE);
		}
		serviceItems = order.serviceItems;
		fillOrder(order);
	}

	/**
	 * Each field falls back to a default when the order lacks a value: the stored user_phone for
	 * contact and DEFAULT_ADDRESS for address. Category "3" shows only the date part of the
	 * service time; other categories show it without seconds, using the order's category first and
	 * then the intent's.
	 */
	private void fillOrder(Order mOrder) {
		if (mOrder != null) {
			if (mOrder.contactPhone != null && !"".equals(mOrder.contactPhone)) {
				etServiceContact.setText(mOrder.contactPhone);
			} else {
				etServiceContact.setText(PrefUtil
						.getString(context, "user_phone"));
			}
			if (mOrder.address != null && !"".equals(mOrder.address)) {
				Logger.logInfo("hao", "hao user_location" + mOrder.address);
				etServiceAddress.setText(mOrder.address);
			} else {
				Logger.logInfo("hao", "hao user_location"
						+ AppConstants.DEFAULT_ADDRESS);
				etServiceAddress.setText(AppConstants.DEFAULT_ADDRESS);
			}
			if ((mOrder.categoryId == null ? categoryId : mOrder.categoryId)
					.equalsIgnoreCase("3")) {
				tvServiceTime.setText(AppUtils.getDatePart(mOrder.serviceTime));
			} else {
				tvServiceTime
						.setText(AppUtils.trimSeconds(mOrder.serviceTime));
			}
			// These listeners are attached only here, so the time, submit and change-service
			// buttons stay inert until an order is filled.
			btnChangeTime.setOnClickListener(this);
			btnSubmit.setOnClickListener(this);
			btnChangeService.setOnClickListener(this);
			if (serviceItems == null || serviceItems.size() < 1) {
				tvServiceItem.setTextColor(getResources().getColor(
						R.color.color_text_hint));
				tvServiceItem.setText("暂未选择服务，点击进行选择");
			} else {
				tvServiceItem.setTextColor(getResources().getColor(
						R.color.color_text_common));
				tvServiceItem.setText(serviceItems.get(0).title);

				updateTotalPrice();
			}
			// For an existing order, the server's needPayAmount and count override the total that
			// updateTotalPrice just computed, so a hand-modified price is shown as saved.
			if (mOrder != null && mOrder.orderId != null
					&& mOrder.needPayAmount != null) {
				tvTotalPrice.setText(mOrder.needPayAmount.intValue() + "");
				etTotalCount.setText(mOrder.count + "");
			}
			// Clicks are simulated so that payType and the button highlight stay in step. A null
			// code or "1" selects Alipay and "1001" selects offline; other codes are not matched
			// here.
			if (mOrder.payType == null || mOrder.payType.equalsIgnoreCase("1")) {
				this.onClick(rbPayAlipay);
			} else if (mOrder.payType.equalsIgnoreCase("1001")) {
				this.onClick(rbPayOffline);
			}
			// Rebuilds the selected coupon from the saved order's couponId and discount, so
			// buildEditParams sees no coupon change unless the user picks another one.
			if (mOrder.orderId != null) {
				coupon = new JSONObject();
				try {
					coupon.put("coupon_id", mOrder.couponId);
					coupon.put("discount", mOrder.discount);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}
	}

	/**
	 * Same rendering as in fillOrder, but it always recomputes the total, because a new service
	 * list changes the price.
	 */
	private void refreshServiceSummary(){
		if(serviceItems==null||serviceItems.size()<1){
			tvServiceItem.setTextColor(getResources().getColor(R.color.color_text_hint));
			tvServiceItem.setText("暂未选择服务，点击进行选择");
		}else{
			tvServiceItem.setTextColor(getResources().getColor(R.color.color_text_common));
			tvServiceItem.setText(serviceItems.get(0).title);
		}
		updateTotalPrice();
	}
	
	@Override
	public void onBackClick() {
		finish();
	}

	/**
	 * One listener serves all views, matched by identity. Each pay branch sets the code and
	 * highlights exactly one of the four pay buttons.
	 */
	@Override
	public void onClick(View v) {
		if (v == rlServiceTime || v == btnChangeTime) {
			openTimeChooser();
			return;
		}
		if (v == rlServiceItem || v == btnChangeService) {
			openServiceChooser();
			return;
		}
		if (v == rlPayAlipay || v == rbPayAlipay) {
			payType = "1";
			btnPayWeixin.setBackgroundResource(R.drawable.user_signin_btn_protocol_normal);
			rbPayBank.setBackgroundResource(R.drawable.user_signin_btn_protocol_normal);
			rbPayAlipay.setBackgroundResource(R.drawable.user_signin_btn_protocol_press);
			rbPayOffline.setBackgroundResource(R.drawable.user_signin_btn_protocol_normal);
			return;
		}
		if (v == btnPayWeixin) {
			payType = "3";
			btnPayWeixin.setBackgroundResource(R.drawable.user_signin_btn_protocol_press);
			rbPayBank.setBackgroundResource(R.drawable.user_signin_btn_protocol_normal);
			rbPayAlipay.setBackgroundResource(R.drawable.user_signin_btn_protocol_normal);
			rbPayOffline.setBackgroundResource(R.drawable.user_signin_btn_protocol_normal);
			return;
		}
		if (v == rbPayBank) {
			payType = "2";
			btnPayWeixin.setBackgroundResource(R.drawable.user_signin_btn_protocol_normal);
			rbPayBank.setBackgroundResource(R.drawable.user_signin_btn_protocol_press);
			rbPayAlipay.setBackgroundResource(R.drawable.user_signin_btn_protocol_normal);
			rbPayOffline.setBackgroundResource(R.drawable.user_signin_btn_protocol_normal);
			return;
		}
		if (v == rbPayOffline || v == rlPayOffline) {
			payType = "1001";
			btnPayWeixin.setBackgroundResource(R.drawable.user_signin_btn_protocol_normal);
			rbPayBank.setBackgroundResource(R.drawable.user_signin_btn_protocol_normal);
			rbPayAlipay.setBackgroundResource(R.drawable.user_signin_btn_protocol_normal);
			rbPayOffline.setBackgroundResource(R.drawable.user_signin_btn_protocol_press);
			return;
		}
		// Checks run in order and stop at the first failure. Address and phone must be non-empty,
		// the trimmed phone must be 11 characters (a trimmed "1380013800" of 10 fails), a time and
		// at least one service must be chosen, and the displayed price must not be "0".
		if (v == btnSubmit) {
			if ("".equals(etServiceAddress.getText().toString())) {
				Toast.makeText(context, "请填写完整服务地址", Toast.LENGTH_SHORT).show();
				return;
			}

			if ("".equals(etServiceContact.getText().toString())) {
				Toast.makeText(context, "请填写联系电话", Toast.LENGTH_SHORT).show();
				return;
			}
			if (etServiceContact.getText().toString().trim().length() != 11) {
				Toast.makeText(context, "请填写正确的联系电话", Toast.LENGTH_SHORT).show();
				return;
			}
			if (tvServiceTime.getText().toString().trim().length() == 0) {
				Toast.makeText(context, "请选择服务时间", Toast.LENGTH_SHORT).show();
				return;
			}
			if (serviceItems == null || serviceItems.size() == 0) {
				Toast.makeText(context, "请选择一个服务", Toast.LENGTH_SHORT).show();
				return;
			}

			if (tvTotalPrice.getText().toString().equals("0")) {
				Toast.makeText(context, "价格不能为0元", Toast.LENGTH_SHORT).show();
				return;
			}

			// A reference to the same Order, not a copy.
			Order newOrder = order;

			// A null or empty orderId means the order is new. Otherwise a null edit map means
			// nothing changed, so offline orders do nothing and other pay types start payment
			// directly.
			if (newOrder.orderId == null || "".equals(newOrder.orderId)) {
				submitNewOrder(newOrder);// 转入新订单
			} else {
				HashMap<String, String> param = buildEditParams();// 获取已有订单的修改参数
				Logger.logInfo("uiop", "update param:" + param);
				if (param != null) {
					submitEdit(param);// 提交修改
				} else if (!payType.equalsIgnoreCase("1001")) {
					pay(null);
				}
			}
		} else if (v == btnAdd) {
			// Adds one to the typed count and reprices.
			int t = Integer.parseInt(etTotalCount.getText().toString()) + 1;
			etTotalCount.setText(t + "");
			updateTotalPrice();
		} else if (v == btnMinus) {
			// The count never goes below 1: a count of 1 stays 1.
			int t = Integer.parseInt(etTotalCount.getText().toString());
			if (t > 1) {
				t--;
			}
			etTotalCount.setText(t + "");
			updateTotalPrice();
		} else if (v == extraButton) {
			confirmCancelOrder();
		} else if (v == addView) {
			openServiceAdd();
		}else if(v==modifyTotalBtn){
			if(serviceItems==null||serviceItems.size()==0){
				Toast.makeText(context, "请先选择服务项目", Toast.LENGTH_SHORT).show();
				return;
			}
			// The dialog is prefilled with the current total. PriceInputListener handles the
			// confirm button, and it is offered only once a service is chosen.
			LayoutInflater inflater = LayoutInflater.from(this);
			View modifyView = inflater.inflate(R.layout.modify_price, null);
			final EditText inputET = (EditText) modifyView
					.findViewById(R.id.et_price);
			inputET.setText(tvTotalPrice.getText());
			new AlertDialog.Builder(this)
					.setTitle("")
					.setView(modifyView)
					.setMessage("温馨提示：修改金额前请确保已和手艺人进行过沟通")
					.setPositiveButton("确定",
							new PriceInputListener(this,
									inputET)).setNegativeButton("取消", new EmptyDialogListener(this)).create().show();
		} else if(v==selectCouponBtn||v==tvCoupon){
			// The adapter is created lazily on the first open and reused after that.
			if(couponAdapter==null){
				couponAdapter = new CouponAdapter();
				couponList.setAdapter(couponAdapter);
			}
			llCouponList.setVisibility(View.VISIBLE);
		}else if(v==couponCancelBtn||v==llCouponList){
			llCouponList.setVisibility(View.GONE);
		}
	}

	/**
	 * Compares each form field with the loaded order and adds only those that differ, mostly
	 * case-insensitively. It returns null when nothing differs; otherwise it adds action, order_id
	 * and from.
	 */
	private HashMap<String, String> buildEditParams() {
		HashMap<String, String> params = new HashMap<String, String>();

		String nLoc = etServiceAddress.getText().toString().trim();
		Logger.logInfo("sky", nLoc);
		if (!nLoc.equalsIgnoreCase(order.address)) {
			params.put("address", nLoc);
		}

		String nPhone = etServiceContact.getText().toString().trim();
		if (!nPhone.equalsIgnoreCase(order.contactPhone)) {
			params.put("telephone", nPhone);
		}

		// The old time is formatted the same way the screen shows it, so an untouched time
		// compares equal.
		String oTime = "";
		if (order.categoryId.equals("3")) {
			oTime = AppUtils.getDatePart(order.serviceTime);
		} else {
			oTime = AppUtils.trimSeconds(order.serviceTime);
		}
		String nTime = tvServiceTime.getText().toString().trim();
		if (!nTime.equalsIgnoreCase(oTime)) {
			params.put("service_time", nTime);
		}

		String nServiceId = serviceItems.get(0).id;
		if (!nServiceId.equalsIgnoreCase(order.serviceItems.get(0).id)) {
			params.put("service_item_id", nServiceId);
		}

		Logger.logInfo("sky",
				"new count:" + etTotalCount.getText().toString().trim());
		Logger.logInfo("sky", "old count:" + order.count);
		// Example: with one item priced 50, raising the count from 1 to 2 also reprices the total
		// to 100. Against a needPayAmount of 50, the map gains count=2 and total_price=100.
		if (!etTotalCount.getText().toString().trim()
				.equalsIgnoreCase(order.count + "")) {
			params.put("count", etTotalCount.getText().toString().trim());
		}

		int currentAmount = Integer.parseInt(tvTotalPrice.getText().toString());
		Logger.logInfo("sky", "current amount:" + currentAmount + " old:"
				+ order.totalPrice);
		// Compared with needPayAmount, not the totalPrice that is logged.
		if (currentAmount != order.needPayAmount) {
			params.put("total_price", currentAmount + "");
		}

		String oPayType = order.payType;
		String nPayType = payType;
		if (!oPayType.equalsIgnoreCase(nPayType)) {
			params.put("pay_type", nPayType);
		}

		// Coupon fields are sent when the order had none, or when the selected coupon_id differs
		// from the order's parsed couponId; coupon_id and discount are always sent together.
		if (coupon != null) {
			int coupon_id = coupon.optInt("coupon_id");
			if (order.couponId == null) {
				params.put("coupon_id", coupon_id + "");
				params.put("discount", coupon.optString("discount"));
			} else if (coupon_id != Integer.parseInt(order.couponId)) {
				params.put("coupon_id", coupon_id + "");
				params.put("discount", coupon.optString("discount"));
			}
		}

		Logger.logInfo("whoasksky", params.toString());
		if (params.keySet().size() == 0) {
			params = null;
		} else {
			params.put("action", "edit_order");
			params.put("order_id", order.orderId);
			params.put("from", "customer");
			Logger.logInfo("sky", "edit order:" + params.toString());
		}

		return params;
	}

	// 打开时间选择界面
	private void openTimeChooser() {
		Intent intent = new Intent();
		intent.setClass(context, TimeChooseActivity.class);
		intent.putExtra("category_id", categoryId);
		intent.putExtra("technician_id", technicianId);
		((Activity) context).startActivityForResult(intent, 1);

	}

	// 打开服务选择界面
	private void openServiceChooser() {
		Intent intent = new Intent();
		intent.setClass(context, ServiceChooseActivity.class);
		intent.putExtra("service_select_list", serviceItems);
		intent.putExtra("category_id", categoryId);
		intent.putExtra("technician_id", technicianId);
		((Activity) context).startActivityForResult(intent, 2);
	}

	/**
	 * The positive button is handled by CancelOrderDialogListener, and the negative button by a
	 * listener that takes no action of its own.
	 */
	private void confirmCancelOrder() {
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.icon)
				.setMessage("确定取消该订单吗?")
				.setIcon(R.drawable.icon)
				.setPositiveButton("确定", new CancelOrderDialogListener(this))
				.setNegativeButton("取消", new NoopDialogListener(this)).create()
				.show();
	}

	/**
	 * Starts from ApiUrls.getOrderParams and adds action and order_id. The reply goes to
	 * CancelOrderResponseCallback.
	 */
	final void cancelOrder(String orderId) {
		String url = ApiUrls.getApiUrl();
		Map<String, Object> params = ApiUrls.getOrderParams(context, orderId);

		params.put("action", "cancel_order");
		params.put("order_id", orderId);

		ResourceManager.fetchWithParams(context, url, params,
				new CancelOrderResponseCallback(this));
	}

	// 打开服务添加界面
	private void openServiceAdd() {
		Intent intent = new Intent();
		intent.setClass(context, ServiceAddActivity.class);
		intent.putExtra("service_select_list", serviceItems);
		intent.putExtra("category_id", categoryId);
		intent.putExtra("technician_id", technicianId);
		((Activity) context).startActivityForResult(intent, 2);
	}

	/**
	 * The sum of item prices times the count; for example, items of 30 and 20 with a count of 3
	 * show 150. An empty count field is reset to "1" and counted as 1. With no items, the display
	 * is left unchanged.
	 */
	final void updateTotalPrice() {
		if (serviceItems.size() != 0) {
			int count = 0;
			if ("".equals(etTotalCount.getText().toString())) {
				etTotalCount.setText("1");
				count = 1;
			} else {
				count = Integer.parseInt(etTotalCount.getText().toString());
			}
			totalPrice = 0;
			for (int i = 0; i < serviceItems.size(); i++) {
				totalPrice += serviceItems.get(i).price;
			}
			totalPrice = totalPrice * count;
			tvTotalPrice.setText(totalPrice + "");
		}
	}

	// 修改一条订单
	private void submitEdit(final HashMap<String, String> params) {
		// Submit is disabled and a non-cancelable dialog is shown, so the request cannot be sent
		// twice while it is in flight. The dialog is passed to OrderEditCallback.
		btnSubmit.setEnabled(false);
		ProgressDialog loading = new ProgressDialog(this);
		loading.setCancelable(false);
		loading.setMessage("处理中，请稍后！");
		loading.show();
		HashMap<String, Object> signParams = ApiUrls.signParams(context, params);
		final String url = ApiUrls.getEditOrderUrl();
		ResourceManager.fetchWithParams(context, url, signParams,
				new OrderEditCallback(this, loading));
	}

	// 增加一条订单
	private void submitNewOrder(final Order newOrder) {
		// The same guard as submitEdit applies. The typed address is added to the history before
		// the request is sent.
		btnSubmit.setEnabled(false);
		ProgressDialog loading = new ProgressDialog(this);
		loading.setCancelable(false);
		loading.setMessage("处理中，请稍后！");
		loading.show();
		saveAddressHistory(etServiceAddress.getText().toString()); // 订单创建时，将地址保存至history
		final String url = ApiUrls.getApiUrl();
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("action", "add_order");

		params.put("customer_id", uid);
		params.put("technician_id", technicianId);
		params.put("category_id", categoryId);
		params.put("address", etServiceAddress.getText().toString());
		params.put("telephone", etServiceContact.getText().toString());
		// Sends the displayed total before any coupon discount, and only the first service's id.
		params.put("total_price", tvTotalPrice.getText().toString());
		params.put("service_time", tvServiceTime.getText());
		params.put("pay_type", payType);
		params.put("count", Integer.parseInt(etTotalCount.getText().toString()));

		params.put("service_item_id", serviceItems.get(0).id);

		if (coupon != null) {
			params.put("coupon_id", coupon.optInt("coupon_id") + "");
			params.put("discount", coupon.optString("discount"));
		}

		Logger.logInfo("sky", "add order:" + params.toString());

		// The map is converted to a JSONObject before signing, unlike submitEdit, which signs the
		// HashMap directly.
		Map<String, Object> p = ApiUrls.signParams(context,
				new JSONObject(params));
		ResourceManager.fetchWithParams(context, url, p,
				new SubmitOrderResponseCallback(this, loading));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The order's category takes precedence over the intent's when formatting. Category "3"
		// keeps only the date part.
		if (requestCode == 1) {// 时间
			if (data != null) {
				String date = data.getStringExtra("date_finished");
				String cateId = categoryId;
				if (order != null && order.categoryId != null) {
					cateId = order.categoryId;
				}
				if (cateId.equals("3")) {
					tvServiceTime.setText(AppUtils.getDatePart(date));
				} else {
					tvServiceTime.setText(AppUtils.trimSeconds(date));
				}
			}
		} else if (requestCode == 2) {// 服务
			// Result code 100 is ignored. An empty or missing selection keeps the old list, but
			// the summary and price are still refreshed.
			if (100 != resultCode && data != null) {
				ArrayList<ServiceItem> temp = (ArrayList<ServiceItem>) data
						.getSerializableExtra("service_item_select_list");
				if (temp != null && temp.size() > 0) {
					serviceItems = temp;
				}
				refreshServiceSummary();
				updateTotalPrice();
			}
		}

	}

	AddressHistoryFragment addressFragment;

	/**
	 * Created during field initialization, before onCreate, with this activity passed in.
	 */
	private TextWatcher countWatcher = new PayAmountWatcher(this);

	// 保存地址
	public void saveAddressHistory(String keyword) {
		// The shared instance is pointed at address_history before saving, so the keyword is
		// written to that file.
		SearchHistory addressHistory = SearchHistory.getInstance();
		addressHistory.setFileName("address_history");
		addressHistory.save(keyword);
	}

	// 地址点击监听
	private void bindAddressClick() {
		etServiceAddress.setOnClickListener(new AddressHistoryToggleListener(this));
	}

	/**
	 * Replaces whatever the container holds. A HotWordFragment resizes the window for the
	 * keyboard; any other fragment pans.
	 */
	void showFragment(Fragment fragment) {
		android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_container, fragment);
		ft.commit();
		if (fragment instanceof HotWordFragment) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	    } else {
	    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	    }
	}

	// 地址选择回调
	@Override
	public void onKeywordSelected(String address) {
		etServiceAddress.setText(address);
		fragmentContainer.setVisibility(View.GONE);
	}
	
	RelativeLayout rlCoupon;
	Button selectCouponBtn;
	Button couponCancelBtn;
	View llCouponList;
	ListView couponList;
	TextView tvCoupon;
	JSONArray coupons;
	CouponAdapter couponAdapter;
	/**
	 * The chosen coupon, or null for none. It is set from the first stored coupon, from the saved
	 * order in fillOrder, or by a list click. pay, buildEditParams and submitNewOrder all read it.
	 */
	JSONObject coupon = null;
	
	/**
	 * Reads the coupons array directly. A row is marked when its coupon_id equals the selected
	 * coupon's.
	 */
	class CouponAdapter extends BaseAdapter{

		private CouponAdapter() {
		}

		@Override
		public int getCount() {
			return coupons.length();
		}

		@Override
		public Object getItem(int position) {
			return coupons.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if(view==null){
				// Inflates a row only when there is no convertView to reuse.
				view = LayoutInflater.from(context).inflate(R.layout.listitem_coupon_select, null);
			}
			TextView tvDiscount = (TextView) view.findViewById(R.id.coupon_discount);
			TextView tvValidate = (TextView) view.findViewById(R.id.coupon_validate);
			View ivSelected = view.findViewById(R.id.coupon_selected_view);
			
			JSONObject item = coupons.optJSONObject(position);
			String str = item.optString("discount")+"元优惠券";
			tvDiscount.setText(str);
			// Shows only the date part of valid_date.
			str = "有效期至："+AppUtils.getDatePart(item.optString("valid_date"));
			tvValidate.setText(str);
			if(item.optInt("coupon_id")==coupon.optInt("coupon_id")){
				ivSelected.setVisibility(View.VISIBLE);
			}else{
				ivSelected.setVisibility(View.INVISIBLE);
			}
			return view;
		}
		
	}

	/****************************** 以下部分 支付宝 ********************************************/
	int payStatus = 0; // 0未支付，1支付成功，2支付失败

	/**
	 * PayResultHandler receives this activity.
	 */
	Handler handler = new PayResultHandler(this);

	// 调用支付宝支付
	public void pay(View v) {
		// The subject and body are the first service's title. With a coupon, the charged amount is
		// the displayed total minus the coupon's discount: 150 with a discount of "20" gives
		// "130". The order string is signed, only the signature is URL-encoded, and the result
		// runs on AlipayThread.
		Logger.logError("sky", "start alipay");

		String subject = serviceItems.get(0).title;

		String body =  serviceItems.get(0).title;
		String priceValue = null;
		if (coupon == null) {
			priceValue = (tvTotalPrice.getText().toString());
		} else {
			int total = Integer.parseInt(tvTotalPrice.getText().toString());
			int discount = coupon.optInt("discount");
			priceValue = (total-discount) + "";
		}
		// 服务费用
		String price = priceValue;

		String payInfo = null;
		try {
			String orderInfo = buildOrderInfo(subject, body, price);
			Logger.logError("sky", "hao orderInfo:" + orderInfo);
			String sign = signOrderInfo(orderInfo);
			// A null signature aborts the payment, and only a log entry is written.
			if (sign == null) {
				Logger.logInfo("sky", "alipay private key sign error");
				return;
			}
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");

			// 完整的符合支付宝参数规范的订单信息
			payInfo = orderInfo + "&sign=\"" + sign + "\"" + "&"
					+ signType();
		} catch (UnsupportedEncodingException e) {
		}

		new AlipayThread(this, payInfo).start();

	}

	public void check(View v) {
		// Shows the boolean from PayTask.checkAccountIfExist as a toast.
		Toast.makeText(this, "" + new com.alipay.sdk.app.PayTask(this).checkAccountIfExist(),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public String buildOrderInfo(String subject, String body, String price) {
		// Each field is written as key="value", and fields are joined by &. The signed string must
		// match exactly what is sent, so field order and quoting must not change after signing.
		StringBuilder orderInfo = new StringBuilder();

		// 签约合作者身份ID
		orderInfo.append("partner=\"YOUR_ALIPAY_PARTNER_ID\"");

		// 签约卖家支付宝账号
		orderInfo.append("&seller_id=\"YOUR_ALIPAY_PARTNER_ID\"");

		// 商户网站唯一订单号
		orderInfo.append("&out_trade_no=" + "\"" + generateOutTradeNo() + "\"");

		// 商品名称
		orderInfo.append("&subject=" + "\"" + subject + "\"");

		// 商品详情
		orderInfo.append("&body=" + "\"" + body + "\"");

		// 商品金额
		orderInfo.append("&total_fee=" + "\"" + price + "\"");

		// 服务器异步通知页面路径
		orderInfo.append("&notify_url="
				+ "\"http://www.pay-service.example/api/alipay/notify_url.php\"");

		// 服务接口名称， 固定值
		orderInfo.append("&service=\"mobile.securitypay.pay\"");

		// 支付类型， 固定值
		orderInfo.append("&payment_type=\"1\"");

		// 参数编码， 固定值
		orderInfo.append("&_input_charset=\"utf-8\"");

		// 设置未付款交易的超时时间
		orderInfo.append("&it_b_pay=\"30m\"");

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo.append("&show_url=\"m.alipay.com\"");

		return orderInfo.toString();
	}

	/**
	 * get the out_trade_no for an order. 生成商户订单号：订单号_秒级时间戳
	 * 
	 */
	public String generateOutTradeNo() {
		// Milliseconds are cut to whole seconds: order "A12" at 5,000 ms gives "A12_5". It relies
		// on order.orderId, so two payments in the same second get the same number.
		Long t = Calendar.getInstance().getTimeInMillis();
		t = t / 1000;
		return order.orderId + "_" + t;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public static String signOrderInfo(String content) {
		// Signs with RSA using ApplicationLin.encodedKey. pay treats a null return as failure.
		Logger.logInfo("sky", "sign order info");
		return Rsa.sign(content, ApplicationLin.encodedKey);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public static String signType() {
		// Appended after the sign parameter in pay.
		return "sign_type=\"RSA\"";
	}

}
