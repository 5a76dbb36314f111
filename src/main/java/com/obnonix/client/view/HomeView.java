/*
 * Builds the home screen: a pull-to-refresh list with a banner pager as its header, plus a
 * category grid view. createView wires the views, and initBanner must run before loadRecommend,
 * which fills the pager with a placeholder and fetches the banners. BannerLoadCallback,
 * AutoScrollHandler, BannerTouchListener and HomePageChangeListener read and write this class's
 * package-private fields, such as banners, bannerViews, bannerPosition and autoScrollEnabled.
 * Auto-scroll is a self-re-posting message under AUTO_SCROLL_MESSAGE_KEY that touches and
 * pauseAutoScroll cancel.
 */
package com.obnonix.client.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obnonix.client.R;
import com.obnonix.client.adapter.BaseListAdapter;
import com.obnonix.client.adapter.BannerPagerAdapter;
import com.obnonix.client.adapter.CategoryAdapter;
import com.obnonix.client.common.ApplicationLin;
import com.obnonix.client.fragment.ContentFragment;
import com.obnonix.client.net.ResourceManager;
import com.obnonix.client.update.Banner;
import com.obnonix.client.update.ServiceCategory;
import com.obnonix.client.util.ApiUrls;
import com.obnonix.client.util.AppUtils;
import com.obnonix.client.util.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class HomeView implements View.OnClickListener{

	Context context;
	CategoryAdapter listAdapter;
	CategoryPagerAdapter categoryPagerAdapter;
	LayoutInflater inflater;
    View rootView;
    private View categoryView;
    private View bannerView;
    
    PullToRefreshListView homeList;

	/**
	 * Banners from the last successful reply; this stays null until then, and the handler and page
	 * listener check it before acting.
	 */
	ArrayList<Banner> banners;
	/** 轮播图片控件  */
	ViewPager bannerPager;
	/** 图片集合 */
	ArrayList<View> bannerViews;
	/** 滑动点控件 */
	private LinearLayout dotContainer;
	/** 滚动的圆点数组  */
	private ImageView[] dots;
	/** 当前承载分类视图的布局  */
	private LinearLayout categoryContainer;
	FitScrollGridView categoryGrid;
	
	
	/** 用于轮播图中的圆点切换  */
	private int currentIndex = 0;
	/** 轮播图当前滚动位置 */
	int bannerPosition = 0;
	/** 是否自动滚动  */
	boolean autoScrollEnabled = true;
	/** 自动滚动时间间隔  */
	static final int AUTO_SCROLL_INTERVAL = 5000;
	/**
	 * Message what code for auto-scroll ticks; removeMessages with this code cancels only these
	 * ticks.
	 */
	static final int AUTO_SCROLL_MESSAGE_KEY = 888;
	private boolean bannerReady = false;
	private boolean recommendPending = false;
	/** 信息是否已经加载好 */
	boolean dataLoaded = false;
	private boolean categoriesLoaded = false;
	ArrayList<ServiceCategory> categories = new ArrayList<ServiceCategory>();
	/** 自动滚动用，每5秒更新一次 */
	Handler autoScrollHandler = new AutoScrollHandler(this);
	
	
	/** 构造函数  */
	public HomeView(Context context,ContentFragment fragment) {
		this.context = context;
		inflater = LayoutInflater.from( this.context );
		// The three layouts are inflated without a parent; createView then attaches the banner
		// view as a list header.
		rootView = inflater.inflate(R.layout.home_view, null);
		categoryView = inflater.inflate(R.layout.home_category_gridview, null);
		bannerView = inflater.inflate(R.layout.home_recommend_pic_view, null);
	}
	
	public View createView(){
		homeList = (PullToRefreshListView) rootView.findViewById(R.id.home_view_list);
		// The banner view is added to the list as a header before the adapter is set.
		homeList.getRefreshableView().addHeaderView(bannerView);
		homeList.setAdapter(null);
		ArrayList<View> categoryViews = new ArrayList<View>();
		categoryViews.add(categoryView);
		categoryGrid = (FitScrollGridView) categoryView.findViewById(R.id.gv_home_category);
		// initBanner must run before loadRecommend, which uses the bannerPager and bannerViews
		// that it sets up.
		initBanner();
		loadRecommend();
		loadHomeData();
		return rootView;
	}
	
	/** 暂停自动滚动  */
	public void pauseAutoScroll () {
		Logger.logInfo("wren", "onpause");
		autoScrollEnabled = false;
		// Removing pending ticks stops auto-scroll at once, and clearing the flag stops a tick
		// already being handled from re-posting.
		autoScrollHandler.removeMessages(AUTO_SCROLL_MESSAGE_KEY);
	}
	
	/** 恢复自动滚动  */
	public void resumeAutoScroll () {
		autoScrollEnabled = true;
		// Removing pending ticks first keeps repeated resumes from queuing several ticks.
		autoScrollHandler.removeMessages(AUTO_SCROLL_MESSAGE_KEY);
		autoScrollHandler.sendEmptyMessageDelayed( AUTO_SCROLL_MESSAGE_KEY, AUTO_SCROLL_INTERVAL );
	}
	
	/** 初始化轮播图片 */
	public void initBanner() {
		bannerPager = (ViewPager) bannerView.findViewById( R.id.pager );
		//设置ViewPager宽高
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerPager.getLayoutParams();
		params.width = ApplicationLin.getScreenWidth();
		// The height is 5/8 of the screen width; for example, 1080 px wide gives 675 px.
		params.height = ApplicationLin.getScreenWidth() * 5 / 8;
		bannerPager.setLayoutParams(params);
		bannerPager.setOnPageChangeListener(new HomePageChangeListener(this));
		bannerPager.setOnTouchListener( new BannerTouchListener(this) );
		bannerViews = new ArrayList<View>();
		dotContainer = (LinearLayout) bannerView.findViewById( R.id.home_dot );

		// Replaces ViewPager's private mScroller field with a SlowScroller by reflection, so page
		// changes animate over 700 ms. If the field is not found, the error is printed and the
		// default scroller stays.
		try {
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			SlowScroller scroller = new SlowScroller(bannerPager.getContext());
			scroller.setDuration(700);
			scrollerField.set(bannerPager, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 初始化滑动点控件 */
	public void initDots() {
		dotContainer.removeAllViews();
		// One dot is created per banner, so this must be called after banners is set, as
		// BannerLoadCallback does.
		dots = new ImageView[banners.size()];
		LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				   LinearLayout.LayoutParams.WRAP_CONTENT);
		dotParams.weight = 1.0f;
		dotParams.leftMargin = AppUtils.dpToPx(context, 3.0f);
		dotParams.rightMargin = AppUtils.dpToPx(context, 3.0f);
		dotParams.bottomMargin = AppUtils.dpToPx(context, 16.0f);
		
		for (int i = 0; i < banners.size(); i++) {
			if(dots[i] == null){
				dots[i] = new ImageView(context);
				dots[i].setLayoutParams(dotParams);
			}
			// The first dot starts highlighted, and currentIndex returns to 0 to match.
			if (i == 0) {
				currentIndex = 0;
				dots[i].setBackgroundResource(R.drawable.dot_pager_present);
			} else {
				dots[i].setBackgroundResource(R.drawable.dot_pager_normal);
			}
			dotContainer.addView(dots[i],dotParams);
		}
	}

	/** 根据首张轮播图的位置设置圆点当前选中位置  */
	public void updateDots( int position ) {
		// Maps a pager page to a dot index relative to the base page 100000. With 3 banner views,
		// page 100001 gives 200001 % 3 = 0, which is below 100000, so offset is -1, i = -1 % 3 =
		// -1 and index = (3 + 1) % 3 = 1, the second dot.
		int index = position + 100000;
		if (index >= bannerViews.size())
			index %= bannerViews.size();
		if (index < 100000) {
			int offset = 100000 - position;
			int i = offset % bannerViews.size();
			index = (bannerViews.size() - i) % bannerViews.size();
		}
		if (dots != null) {
			// Taking the index modulo dots.length keeps both indices inside the dot array.
			dots[currentIndex % dots.length].setBackgroundResource(R.drawable.dot_pager_normal);
			currentIndex = index;
			dots[currentIndex % dots.length].setBackgroundResource(R.drawable.dot_pager_present);
		}
	}

	/**
	 * List adapter whose item views all host the one shared categoryView.
	 */
	class CategoryPagerAdapter extends BaseListAdapter<String> {
		public CategoryPagerAdapter(Context context, List<String> list) {
			super(context, list);
		}

		@Override
		public View createItemView(LayoutInflater inflater, int i, View view, ViewGroup viewgroup) {
			View convertView = inflater.inflate(R.layout.container, null);
            LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.ll_item);
            // A view can have only one parent, so categoryView is detached from the previous
            // container before it is added to the new one.
            if (categoryContainer != null) {
            	categoryContainer.removeAllViews();
            }
            layout.addView(categoryView);
            categoryContainer = layout;
            listAdapter.notifyDataSetChanged();
            return convertView;
		}
	}
	
	/** 加载轮播图信息 */
	public void loadRecommend( ) {
		// Placeholder page shown until BannerLoadCallback clears bannerViews, fills it and sets a
		// new adapter.
		ImageView imageView = new ImageView ( context );
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setBackgroundResource(R.drawable.default_big);
		bannerViews.add( imageView );
		bannerPager.setAdapter(new BannerPagerAdapter(context, bannerViews ));
		String url = ApiUrls.getBannerUrl(context);
		ResourceManager.fetch(context, url, true, new BannerLoadCallback(this));
	}
	
	
	/** 加载首页数据 */
	public void loadHomeData () {
		String url = ApiUrls.getHomeUrl(context);
		Logger.logInfo("jun", "jun home:" + url);
		ResourceManager.fetch(context, url, true, new CategoryLoadCallback(this));
	}
	
	/** 数据加载结束后被调用  */
	final void onDataLoaded () {
		dataLoaded = true;
		bannerReady = true;
	}
	
	@Override
	public void onClick(View view) {
	}
	
}
