/*
 * Shows one service item with two tabs: an introduction (title, price, description and an
 * attribute tag grid) and a works gallery of photo URLs. The item passed in the intent sets up the
 * first view state. A network fetch by service item id then fills either the plain item or the
 * richer photo-service detail through the two bind methods. Pressing order requires a stored uid.
 * Without one, the account screen opens for result, and a result code 1 from it replays the order
 * click.
 */
package com.obnonix.client.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obnonix.client.R;
import com.obnonix.client.adapter.BaseListAdapter;
import com.obnonix.client.net.ResourceManager;
import com.obnonix.client.update.Order;
import com.obnonix.client.update.PhotoServiceItem;
import com.obnonix.client.update.ServiceItem;
import com.obnonix.client.util.ApiUrls;
import com.obnonix.client.util.AppUtils;
import com.obnonix.client.util.Logger;
import com.obnonix.client.util.PrefUtil;
import com.obnonix.client.view.FitScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ServiceDetailActivity extends BaseActivity implements View.OnClickListener{	
	private Context context;
	public FitScrollGridView detailGrid;
	public Button orderButton;
	public Button detailTabButton;
	public Button workTabButton;
	public TextView priceText;
	public TextView descriptionText;
	public TextView titleText;
	public LinearLayout providerLayout;
	public PullToRefreshGridView worksGrid;
	public ScrollView introduceLayout;
	public TagAdapter tagAdapter;
	public WorksAdapter worksAdapter;
	/**
	 * Selects which item goes into the order: 0 uses serviceItem, any other value uses
	 * serviceDetail.
	 */
	public int itemMode;
	public String serviceItemId;		
	public TextView durationText;
	public TextView photoCountText;
	public TextView photoReviseText;
	public TextView preorderText;
	public TextView preorderExtraText;
	
    public String categoryId;
	public String technicianId;
	
	public PhotoServiceItem serviceDetail = new PhotoServiceItem();
	public ServiceItem serviceItem = new ServiceItem();

	
	/**
	 * Plain field that none of the methods in this class read or write.
	 */
	private int tabState = 0;
	private int maxHeight = 70;
	
	public ArrayList<String> photoUrls = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_detail);
		context = this;
		
		// loadIntentExtras must run first because bindViews reads serviceItem. bindViews must run
		// before showIntroTab, which changes the views it binds.
		loadIntentExtras();
		bindViews();
		showIntroTab();		
		loadServiceItem();
		setupTitleBarNoShare();
		setTitleText("服务项目");
	}
	
	private void loadIntentExtras(){
		Intent intent = getIntent();
		// bindViews dereferences this item, so the intent is expected to carry a "service_item"
		// extra.
		serviceItem = (ServiceItem)intent.getSerializableExtra("service_item");
		serviceItemId = intent.getStringExtra("service_item_id");
		
		categoryId = intent.getStringExtra("category_id");
		technicianId = intent.getStringExtra("technician_id");	
    }
	
	private void showProviderLayout(){
		providerLayout.setVisibility(View.VISIBLE);
		// Provider details and the extra pre-order line are shown in turn, one visible and the
		// other gone.
		preorderExtraText.setVisibility(View.GONE);
	}
	
	private void hideProviderLayout(){
		providerLayout.setVisibility(View.GONE);
		preorderExtraText.setVisibility(View.VISIBLE);
	}
	
	
	private void bindViews(){
		orderButton = (Button)findViewById(R.id.btn_order);
		detailTabButton = (Button)findViewById(R.id.btn_service_detail);
		workTabButton = (Button)findViewById(R.id.btn_service_work);
		
		priceText = (TextView)findViewById(R.id.tv_price);
		descriptionText = (TextView)findViewById(R.id.tv_description);
		titleText = (TextView)findViewById(R.id.tv_service_title);
		providerLayout = (LinearLayout)findViewById(R.id.ll_provide);
		durationText = (TextView)findViewById(R.id.tv_duration_desp);
		photoCountText = (TextView)findViewById(R.id.tv_photo_count_desp);
		photoReviseText = (TextView)findViewById(R.id.tv_photo_revise_desp);
		preorderText = (TextView)findViewById(R.id.tv_preorder_desp);
		preorderExtraText = (TextView)findViewById(R.id.tv_preorder_extra);
		
		detailGrid = (FitScrollGridView)findViewById(R.id.gv_detail);
		introduceLayout = (ScrollView)findViewById(R.id.layout_introduce);
				
		worksGrid = (PullToRefreshGridView)findViewById(R.id.gv_works);		
		
		orderButton.setOnClickListener(this);
		detailTabButton.setOnClickListener(this);
		workTabButton.setOnClickListener(this);
		
		// With no photos there is nothing for the works tab to show, so the tab selector row is
		// hidden.
		if(serviceItem.photoUrls == null || serviceItem.photoUrls.size() == 0){
			findViewById(R.id.ll_selector).setVisibility(View.GONE);
		}
		
		// Category "3" shows the provider block and any other id hides it. A null category leaves
		// the layout's own visibility in place until a bind call overrides it.
		if(serviceItem.categoryId != null){
			if(serviceItem.categoryId.equals("3")){
				providerLayout.setVisibility(View.VISIBLE);
			}else{
				providerLayout.setVisibility(View.GONE);
			}
		}
		
	}
	
	public void setupDetailGrid(){
		detailGrid.setNumColumns(3);
		tagAdapter = new TagAdapter(context, serviceDetail.serviceAttributes);
		detailGrid.setAdapter(tagAdapter);
		tagAdapter.notifyDataSetChanged();
	}
	
	public void setupWorksGrid(ServiceItem serviceItem){
		worksGrid.getRefreshableView().setNumColumns(1);
		ArrayList<String> list = serviceItem.photoUrls;
        worksAdapter = new WorksAdapter(context, list);
		worksGrid.setAdapter(worksAdapter);
		worksAdapter.notifyDataSetChanged();		
	}
	
	
	public void loadServiceItem(){
		String url = ApiUrls.getServiceItemUrl(this, 
				serviceItemId);
		// The callback gets this activity and the fetched item id. Which bind method it calls on
		// the response is decided in ServiceDetailCallback.
		ResourceManager.fetch(this, url, 
				false, new ServiceDetailCallback(this));
	}
	
	public void bindServiceDetail(JSONObject json){
		serviceDetail.fillFromJson(json);
		
		titleText.setText(serviceDetail.title);
		// Price and unit are joined into one label, for example price 200 with unit "套" gives
		// "200元/套".
		priceText.setText(serviceDetail.price+"元/"+serviceDetail.unit);
		descriptionText.setText(serviceDetail.description);

		durationText.setText("拍摄时长"+serviceDetail.p_duration);
		photoCountText.setText("照片>"+serviceDetail.p_photoCount+"张");
		photoReviseText.setText("精修片"+serviceDetail.p_photoModifyCount+"张");
		preorderText.setText("提前"+serviceDetail.p_preOrder+"预约");
		// The same pre-order text goes to both labels; updateTypeView then decides which of the
		// two is visible.
		preorderExtraText.setText("提前"+serviceDetail.p_preOrder+"预约");
		// The unit decides the layout: "套" shows the provider block, and any other unit, including
		// null, shows the extra pre-order line instead.
		updateTypeView(serviceDetail.unit);
		// serviceDetail is passed as a ServiceItem, so the works grid reads its photoUrls just as
		// it does for a plain item.
		setupWorksGrid(serviceDetail);		
		setupDetailGrid();
	}
	
	public void updateTypeView(String unit){
		if("套".equals(unit)){
			showProviderLayout();
		}else{
			hideProviderLayout();
		}		
	}
	
	public void bindServiceItem(JSONObject json){
		// A plain item has no attribute tags or provider details, so both blocks are hidden below
		// whatever the intent set.
		serviceItem.fillFromJson(json);
		
		titleText.setText(serviceItem.title);
		priceText.setText(serviceItem.price+"元/"+serviceItem.unit);
		Logger.logInfo("debug",serviceItem.description);
		descriptionText.setText(serviceItem.description);
		providerLayout.setVisibility(View.GONE);
		detailGrid.setVisibility(View.GONE);
		setupWorksGrid(serviceItem);
	}
	
	
	public void showIntroTab(){			
		worksGrid.setVisibility(View.GONE);
		introduceLayout.setVisibility(View.VISIBLE);
		detailTabButton.setBackgroundResource(R.drawable.home_project_btn_introduction_press);
		workTabButton.setBackgroundResource(R.drawable.btn_service_works);
	}
	
	public void showWorksTab(){
		introduceLayout.setVisibility(View.GONE);
		worksGrid.setVisibility(View.VISIBLE);
		
		detailTabButton.setBackgroundResource(R.drawable.btn_service_detail);
		workTabButton.setBackgroundResource(R.drawable.home_project_btn_works_press);
	}
	
	@Override
	public void onClick(View v) {
		if(v == orderButton){
			String uid = PrefUtil.getString(this, "uid");
			// PrefUtil returns the stored uid. An empty string counts as logged out and sends the
			// user to log in first.
			if(!"".equals(uid)){
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("from", "service_item_detail");
				com.umeng.analytics.MobclickAgent.onEvent(context, "enter_order_pay", map);
				
				Order order = new Order();
				// The order holds exactly one item, and categoryId and technicianId are
				// overwritten from that item before the pay screen starts.
				if(itemMode == 0){
					order.serviceItems.add(serviceItem);
					categoryId = serviceItem.categoryId;
					technicianId = serviceItem.technicianId;
				}else{
					order.serviceItems.add(serviceDetail);
					categoryId = serviceDetail.categoryId;
					technicianId = serviceDetail.technicianId;
				}				
				AppUtils.startOrderPay(context, order, categoryId, technicianId);
			}else{
				Intent intent = new Intent(this, AccountActivity.class);
				// Request code 100 is matched in onActivityResult to resume the order after login.
				startActivityForResult(intent, 100);
			}
		}else if(v == detailTabButton){
			showIntroTab();
		}else if(v == workTabButton){
			showWorksTab();
		}
	}
	
	class TagAdapter extends BaseListAdapter<String>{
		public TagAdapter(Context context, List<String> items) {
			super(context, items);
		}

		@Override
		public View createItemView(LayoutInflater inflater, int index, View view,
				ViewGroup parent) {
			// A new row is inflated on every call rather than reusing the recycled view. Each row
			// is grey text with its background removed.
			View v = inflater.inflate(R.layout.common_tag_item_nobg,null); 
			TextView textView = (TextView)v.findViewById(R.id.tv_tag);
			textView.setText(getItem(index));
			textView.setTextColor(Color.rgb(138, 138, 138));
			textView.setBackgroundDrawable(null);
			return v;
		}
	}
	
	class WorksAdapter extends BaseListAdapter<String>{
		public WorksAdapter(Context context, List<String> items) {
			super(context, items);
		}

		@Override
		public View createItemView(LayoutInflater inflater, int index, View view,
				ViewGroup parent) {
			View v = view;
			// A recycled row is reused and only inflated when none is given, so each call just
			// rebinds the image URL.
			if(v == null){
				v = inflater.inflate(R.layout.service_works_item,null);
			}
			 
			ImageView imageView = (ImageView)v.findViewById(R.id.iv_service_works);
			// The tag is set before loading, where the image helper or view can read it.
			imageView.setTag("fit_screen_width");
			com.androidquery.AQuery helper = new com.androidquery.AQuery(imageView);
			helper.image(getItem(index));
			
			return v;
		}
	}
	
	@Override 
	public void finishSelf(){
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// 登录页返回后重新执行下单
		if(requestCode == 100){
			// Other result codes from the account screen leave the page unchanged.
			if(resultCode == 1){
				onClick(orderButton);
			}
		}
	}
	
}
