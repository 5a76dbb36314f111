/*
 * Shows one order and its possible actions. Extras supply order_id, order_status and a serialized
 * Order. When an Order is present it is drawn at once. On every onResume the extras are read
 * again, the detail is requested through OrderDetailResponseCallback, and the QR code is drawn.
 * showOrder fills the fields and then calls updateActionButtons, which picks the visible buttons
 * from the status and the service time. onClick routes each button to a dialog, another activity
 * or the dialer, and cancelOrder posts a cancel_order request.
 */
package com.obnonix.client.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnonix.client.R;
import com.obnonix.client.common.ApplicationLin;
import com.obnonix.client.net.ResourceManager;
import com.obnonix.client.update.Order;
import com.obnonix.client.util.ApiUrls;
import com.obnonix.client.util.AppConstants;
import com.obnonix.client.util.AppUtils;
import com.obnonix.qrcode.activity.QRCodeActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity implements
		View.OnClickListener {
	public String orderId;
	public Order order;
	public String orderStatus;
	public Bitmap qrBitmap;
	public Context context;
	private int pageIndex = 0;
	private int pageSize = 70;
	public TextView beginTimeView;
	public TextView statusView;
	public TextView descriptionView;
	public TextView technicianNameView;
	public TextView addressView;
	public TextView serviceTimeView;
	public TextView paidView;
	public TextView paidPrefixView;
	public TextView contactView;
	public TextView couponView;
	public View couponLayout;
	public ImageView qrImageView;

	public Button cancelButton;
	public Button commentButton;
	public Button complainButton;
	public Button refundButton;

	public Button contactButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_view);
		context = this;
		readIntentExtras();
		setupTitleBarNoShare();
		setTitleText("订单详情");
        initViews();

        // When only an id was passed, nothing is drawn here.
        if(order != null) {
            showOrder(order);
        }
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reading the extras again puts order back to the intent's copy, or null, before
		// showQrCode runs; showQrCode builds a placeholder Order holding only the id when order is
		// null.
		readIntentExtras();

		loadOrderDetail();
		showQrCode();
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		orderId = intent.getStringExtra("order_id");
		orderStatus = intent.getStringExtra("order_status");
		order = (Order) intent.getSerializableExtra("order");
	}

	private void initViews() {
		beginTimeView = (TextView) findViewById(R.id.tv_order_begin_time);
		statusView = (TextView) findViewById(R.id.tv_order_status);
		descriptionView = (TextView) findViewById(R.id.tv_service_description);
		technicianNameView = (TextView) findViewById(R.id.tv_technician_name);
		paidView = (TextView) findViewById(R.id.tv_has_paid);
		paidPrefixView = (TextView) findViewById(R.id.tv_has_paid_prefix);
		qrImageView = (ImageView) findViewById(R.id.iv_qrcode);
		contactButton = (Button) findViewById(R.id.btn_contact_technician);

		cancelButton = (Button) findViewById(R.id.btn_cancel_order);
		addressView = (TextView) findViewById(R.id.tv_service_address);
		serviceTimeView = (TextView) findViewById(R.id.tv_service_time);
		contactView = (TextView) findViewById(R.id.tv_contact);
		contactButton.setOnClickListener(this);
		qrImageView.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		commentButton = (Button) findViewById(R.id.btn_comment_order);
		complainButton = (Button) findViewById(R.id.btn_complain);
		commentButton.setOnClickListener(this);
		complainButton.setOnClickListener(this);

		refundButton = (Button) findViewById(R.id.btn_refund);
		qrcodeButton.setOnClickListener(this);
		refundButton.setOnClickListener(this);

		couponView = (TextView) findViewById(R.id.tv_coupon);
		couponLayout = findViewById(R.id.ll_coupon);
	}

	private void loadOrderDetail() {
        String url = ApiUrls.getOrderDetailUrl(context, orderId);
        ResourceManager.fetch(context, url, false, new OrderDetailResponseCallback(this));
	}

    void showOrder(Order order) {
        beginTimeView.setText(AppUtils.getDatePart(order.dateCreated));
        contactView.setText(order.contactPhone);
        statusView.setText(order.getStatusText());
        // Category "3" shows only the date part of serviceTime; every other category shows it
        // through trimSeconds.
        if(this.order.categoryId.equalsIgnoreCase("3")){
            serviceTimeView.setText(AppUtils.getDatePart(order.serviceTime));
        }else{
            serviceTimeView.setText(AppUtils.trimSeconds(order.serviceTime));
        }
		// If discount is not an integer string, parseInt throws, the trace is printed, and the
		// paid amount keeps its earlier text.
		try {

		// When isOnlinePayment is true, the prefix gets the first label and the amount view is
		// hidden; otherwise the amount is shown.
		if (this.order.isOnlinePayment()) {
            paidPrefixView.setText("当面付");
			paidView.setVisibility(View.GONE);
		} else {
            paidPrefixView.setText("已支付");
			paidView.setVisibility(View.VISIBLE);
            // totalPrice minus the parsed discount, cast to int and clamped at zero. For example,
            // 120 and "20" give 100元, while 120 and "150" give -30, which becomes 0元.
            int paid = (int) (order.totalPrice - Integer.parseInt(order.discount));
            paid = paid < 0 ? 0 : paid;
			paidView.setText(paid + "元");
		}
		} catch (Exception e) {
		e.printStackTrace();
		}
		String serviceTitle = order.getServiceTitle();
		// A title that is null, blank or the literal text "null" is replaced by the
		// delisted-service message.
		if (serviceTitle == null
                || serviceTitle.trim().length() == 0
                || serviceTitle.equalsIgnoreCase("null")) {
            descriptionView.setText("该服务项目已下架");
		} else {
            descriptionView.setText(serviceTitle);
		}
        // The coupon row is only ever made visible here, when couponId is set and not "0";
        // otherwise it keeps its layout default.
        if (order.couponId != null
				&& !order.couponId.equalsIgnoreCase("0")) {
            couponLayout.setVisibility(View.VISIBLE);
            couponView.setText("优惠" + order.discount + "元");
		}
        technicianNameView.setText(order.technicianName);
		addressView.setText(order.address);
		// Runs last because the button choice reads the status and service time of the order just
		// shown.
		updateActionButtons();
    }

	@Override
	public void finishSelf() {
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v == cancelButton) {
			new AlertDialog.Builder(context)
					.setMessage("确定取消订单吗？")
					.setNegativeButton("取消", null)
					.setPositiveButton("确定",
							new OrderDetailCancelButtonListener(this)).create()
					.show();
		} else if(v == commentButton){
			// The comment and complain screens get the whole order under "order" rather than the
			// id.
			openCommentActivity(orderId);
		} else if(v == complainButton){
			openComplainActivity(orderId);
		} else if(v == qrcodeButton){
			openQrCodeActivity(this.order);
		} else if(v == qrImageView){
			openQrCodeActivity(this.order);
		} else if(v == refundButton){
			// The same test as in showRefundOnly, so the action matches the button label: online
			// payment confirms through OrderDetailCancelListener, and other orders open the refund
			// form.
			if(order.isOnlinePayment()) {
				new AlertDialog.Builder(context)
						.setMessage("确定取消订单吗？")
						.setNegativeButton("取消", null)
						.setPositiveButton("确定",
								new OrderDetailCancelListener(this)).create()
						.show();
			}else{
				openRefundActivity();
			}
		}else if (v == contactButton) {
			AppUtils.dial(context, order.technicianTel);
		}
	}

    public void updateActionButtons() {
		// A paid order whose service time is still ahead shows only cancel, and one whose service
		// time is now or past shows only refund. Served orders go to comment and complain. Closed,
		// cancelled and evaluated orders hide all four buttons. Any other status leaves the
		// buttons as they were.
		if (AppConstants.STATUS_PAID.equals(order.orderStatus)
                && AppUtils.parseDateTime(order.serviceTime) > ApplicationLin.getCurrentTimestamp()) {
			showCancelOnly();
		} else if (AppConstants.STATUS_PAID.equals(order.orderStatus)
                && AppUtils.parseDateTime(order.serviceTime) <= ApplicationLin.getCurrentTimestamp()) {
			showRefundOnly();
		} else if (AppConstants.STATUS_SERVED.equals(order.orderStatus)) {
			showCommentAndComplain();
		} else if (AppConstants.STATUS_CLOSED.equals(order.orderStatus)) {
			hideActionsForClosed();
		} else if (AppConstants.STATUS_CANCELLED.equals(order.orderStatus)) {
            hideActionsForClosed();
		} else if (AppConstants.STATUS_EVALUATED.equals(order.orderStatus)) {
			hideActionsForDone();
		}
    }

	/**
	 * INVISIBLE keeps each hidden button's space in the layout, unlike GONE.
	 */
	public void showCancelOnly() {
		cancelButton.setVisibility(View.VISIBLE);
		commentButton.setVisibility(View.INVISIBLE);
		complainButton.setVisibility(View.INVISIBLE);
		refundButton.setVisibility(View.INVISIBLE);
	}

	public void showRefundOnly() {
		cancelButton.setVisibility(View.INVISIBLE);
		commentButton.setVisibility(View.INVISIBLE);
		complainButton.setVisibility(View.INVISIBLE);
		refundButton.setVisibility(View.VISIBLE);
		if (order.isOnlinePayment()) {
			refundButton.setText("取消订单");
		} else {
			refundButton.setText("申请退款");
		}
	}


	public void showCommentAndComplain() {
		int showComment = 1;
		int showComplain = 1;
        try {
			// An evaluateId above 0 hides the comment button. A null or non-numeric id throws, so
			// the comment button stays shown.
			if(Integer.parseInt(order.evaluateId) > 0){
				showComment = 0;
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
			// 已投诉或服务时间超过一周后不可再投诉
			if((Integer.parseInt(order.complaintId) > 0)
					|| (ApplicationLin.getCurrentTimestamp()
                    - AppUtils.parseDateTime(order.serviceTime)) >= 7*24*3600*1000L
					){
				showComplain = 0;
			}
		} catch (Exception e) {
			// Ignore
		}
		if (showComplain == 0 && showComment == 0) {
			commentButton.setVisibility(View.INVISIBLE);
			complainButton.setVisibility(View.INVISIBLE);
		} else if (showComplain != 0 && showComment != 0) {
			commentButton.setVisibility(View.VISIBLE);
			complainButton.setVisibility(View.VISIBLE);
		} else if (showComplain == 0 && showComment != 0) {
			// When only one button remains, its margins are zeroed and it is stretched to the full
			// screen width at 50dp high. The changed params stay on the view for later calls.
			commentButton.setVisibility(View.VISIBLE);
			complainButton.setVisibility(View.GONE);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) commentButton.getLayoutParams();
			layoutParams.bottomMargin = 0;
			layoutParams.leftMargin = 0;
			layoutParams.rightMargin = 0;
			layoutParams.width = ApplicationLin.getScreenWidth();
			layoutParams.height = AppUtils.dpToPx(context, 50.0F);
			commentButton.setLayoutParams(layoutParams);
		} else if(showComplain != 0 && showComment == 0) {
			commentButton.setVisibility(View.INVISIBLE);
			complainButton.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) complainButton.getLayoutParams();
			layoutParams.bottomMargin = 0;
			layoutParams.leftMargin = 0;
			layoutParams.rightMargin = 0;
			layoutParams.width = ApplicationLin.getScreenWidth();
			layoutParams.height = AppUtils.dpToPx(context, 50.0F);
			complainButton.setLayoutParams(layoutParams);
		}
		// Served orders never show cancel or refund, whichever of the branches above ran.
		cancelButton.setVisibility(View.INVISIBLE);
		refundButton.setVisibility(View.INVISIBLE);
	}

	public void hideActionsForClosed() {
		cancelButton.setVisibility(View.INVISIBLE);
		commentButton.setVisibility(View.INVISIBLE);
		complainButton.setVisibility(View.INVISIBLE);
		refundButton.setVisibility(View.INVISIBLE);
	}

    public void hideActionsForDone() {
        cancelButton.setVisibility(View.INVISIBLE);
        commentButton.setVisibility(View.INVISIBLE);
        complainButton.setVisibility(View.INVISIBLE);
        refundButton.setVisibility(View.INVISIBLE);
    }


	private void openCommentActivity(String orderId) {
		Intent intent = new Intent();
        intent.putExtra("order", order);
        intent.setClass(context, SendCommentActivity.class);
		startActivity(intent);
	}


	private void openComplainActivity(String orderId) {
		Intent intent = new Intent();
        intent.putExtra("order", order);
        intent.setClass(context, ComplainApplyActivity.class);
		startActivity(intent);
	}

	private void openRefundActivity() {
		Intent intent = new Intent();
		intent.putExtra("order", order);
		intent.setClass(context, RefundApplyActivity.class);
		startActivity(intent);
	}


	private void openQrCodeActivity(Order order) {
		Intent intent = new Intent();
		intent.setClass(context, QRCodeActivity.class);
		// The QR screen receives only ids, not the serialized order.
		intent.putExtra("order_id", order.orderId);
		intent.putExtra("technician_id", order.technicianId);
		intent.putExtra("category_id", order.categoryId);
		startActivity(intent);
	}


    final void cancelOrder(String orderId) {
        String url = ApiUrls.getApiUrl();
        // The common order params come from ApiUrls.getOrderParams, and then action and order_id
        // are added; both use the field orderId rather than the argument. The result goes to
        // OrderCancelResponseCallback.
        Map<String, Object> params = ApiUrls.getOrderParams(context, this.orderId);
        params.put("action", "cancel_order");
        params.put("order_id", this.orderId);
        ResourceManager.fetchWithParams(context, url, params, new OrderCancelResponseCallback(this));
    }

    public void showQrCode() {
        Map<String, String> map = new HashMap<String, String>();
        if (null == order) {
            order = new Order();
            order.orderId = orderId;
        }
        // The encoded payload is a JSON object holding the order id under "data" and the
        // technician id under "technician_id".
        map.put("data", order.orderId);
        map.put("technician_id", order.technicianId);
        JSONObject jsonObject = new JSONObject(map);
        try {
            qrBitmap = QRCodeActivity.toBitmap(QRCodeActivity.encode(jsonObject
                    .toString()));
            // A null bitmap ends the method before anything is drawn or saved. An encoding
            // exception instead prints its trace, and the code continues with whatever qrBitmap
            // held before.
            if(qrBitmap == null) {
                return;
            }
        } catch (com.google.zxing.WriterException e) {

            e.printStackTrace();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        qrImageView.setImageBitmap(qrBitmap);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect; the bytes are then stored
        // through QRCodeActivity.saveImage, and an IOException is only printed.
        qrBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        try {
            QRCodeActivity.saveImage(baos.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
