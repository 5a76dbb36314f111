/*
 * Fills a technician's profile header and drives four tab buttons. The constructor looks up the
 * child views in the given root, inflating technician_info_view when that root is null. It then
 * binds the photo, name, stars, age, job, education and masked ID card, and hands the technician
 * to the hosting TechnicianDetailActivity. Tapping a tab tells the TabSwitchListener the chosen id
 * and swaps the button backgrounds so that only the chosen tab shows its pressed image. Tapping
 * the avatar opens the extra-info screen.
 */
package com.obnonix.client.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonix.client.R;
import com.obnonix.client.activity.TechnicianDetailActivity;
import com.obnonix.client.activity.TechnicianExtraInfoActivity;
import com.obnonix.client.ui.widget.CircularImage;
import com.obnonix.client.update.Technician;
import com.obnonix.client.util.UiHelper;

public class TechnicianInfoView implements View.OnClickListener {
	/**
	 * onClick passes one of these ids: service, comment, time_schedule_day, time_schedule_hour or
	 * order_history.
	 */
	public static interface TabSwitchListener {
		void onTabSelected(String id);
	}

	private Context context;
	public LayoutInflater inflater;
	private View rootView;
	private String technicianId;
	private String emptyText = "";
	public String technicianType;
	private int startIndex = 0;
	private TextView nameView;
	private LinearLayout starLayout;
	private CircularImage avatarView;
	private TextView ageView;
	private TextView idCardView;
	private TextView careerView;
	private TextView eduView;
	private TechnicianDetailActivity hostActivity;
	public Technician technician;


	private int imageSize = 70;
	public Button serviceButton;
	public Button commentButton;
	public Button historyButton;
	public Button timeButton;


	public TabSwitchListener tabListener;

	/**
	 * rootView may be null, in which case initViews inflates a layout. technician must not be
	 * null, since bindTechnician reads its fields at once. context must be a
	 * TechnicianDetailActivity.
	 */
	public TechnicianInfoView(Context context, String technicianType,
			String technicianId, View rootView, Technician technician) {
		this.context = context;
		this.technicianType = technicianType;
		this.technicianId = technicianId;
		inflater = LayoutInflater.from(this.context);
		this.rootView = rootView;
		this.technician = technician;
		initViews();
		bindTechnician(technician);
	}

	public void setTabListener(TabSwitchListener listener) {
		this.tabListener = listener;
	}

	private void bindTechnician(Technician technician) {
		this.technician = technician;
		
		// AQuery loads technician.photo into the avatar with memory and file caching on, and shows
		// pic_unknown as the fallback image.
		com.androidquery.AQuery loader = new com.androidquery.AQuery(avatarView);
		loader.image(technician.photo, true, true, 0, R.drawable.pic_unknown);


		nameView.setText(technician.name);
		UiHelper.createRatingStars(context, starLayout,
				technician.star, 25);

		// Concatenating with an empty string turns each field into text, so an int value is never
		// taken by setText as a string resource id.
		ageView.setText("" + technician.age);
		careerView.setText("" + technician.job);

		eduView.setText("" + technician.education);
		String idCard;
		// show only the first and last four characters of the ID card number
		try {
			// An 18-character number becomes its first four characters, ten asterisks and its last
			// four, which is again 18 characters. A value shorter than four characters makes
			// substring throw, and the raw value is shown instead.
			idCard = technician.idCard.substring(0, 4)
					+ "**********"
					+ technician.idCard.substring(technician.idCard.length() - 4,
							technician.idCard.length());
		} catch (Exception e) {
			e.printStackTrace();
			idCard = technician.idCard;
		}
		
		idCardView.setText("" + idCard);
		
		
		// The cast requires context to be a TechnicianDetailActivity; the activity's technician
		// field is kept equal to the one bound here.
		hostActivity = (TechnicianDetailActivity) context;
		hostActivity.technician = technician;
	}

	public View getView() {
		// The constructor's initViews leaves rootView set to either the given view or a freshly
		// inflated one, so this returns that view.
		if (rootView != null)
			return rootView;
		else {
			initViews();			
			bindTechnician(this.technician);
			return rootView;
		}

	}

	private void initViews() {
		// A given rootView is used as is, so every id looked up below must exist in it; otherwise
		// technician_info_view is inflated without a parent.
		if (rootView == null)
			rootView = inflater.inflate(R.layout.technician_info_view, null);
		serviceButton = (Button) rootView.findViewById(R.id.btn_service);
		commentButton = (Button) rootView.findViewById(R.id.btn_comment);
		timeButton = (Button) rootView.findViewById(R.id.btn_time_schedule);
		historyButton = (Button) rootView.findViewById(R.id.btn_order_history);
		nameView = (TextView) rootView.findViewById(R.id.tv_technician_name);
		starLayout = (LinearLayout) rootView.findViewById(R.id.ll_star);
		avatarView = (CircularImage) rootView.findViewById(R.id.iv_technician);
		ageView = (TextView) rootView.findViewById(R.id.tv_technician_age);
		idCardView = (TextView) rootView.findViewById(R.id.tv_technician_idcard);
		careerView = (TextView) rootView.findViewById(R.id.tv_technician_career);
		eduView = (TextView) rootView.findViewById(R.id.tv_technician_edu);

		serviceButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		timeButton.setOnClickListener(this);
		historyButton.setOnClickListener(this);
		avatarView.setOnClickListener(this);

		// The initial backgrounds mark the service tab as selected.
		serviceButton.setBackgroundResource(R.drawable.home_deal_btn_project_press);
		commentButton.setBackgroundResource(R.drawable.btn_deal_comment);
		historyButton.setBackgroundResource(R.drawable.btn_deal_history);
		timeButton.setBackgroundResource(R.drawable.btn_deal_time);
	}

	@Override
	public void onClick(View v) {
		if (v == serviceButton) {
			// Each tab branch calls tabListener before changing backgrounds, so setTabListener
			// must be called before any tab is tapped.
			tabListener.onTabSelected("service");
			serviceButton
					.setBackgroundResource(R.drawable.home_deal_btn_project_press);
			commentButton.setBackgroundResource(R.drawable.btn_deal_comment);
			historyButton.setBackgroundResource(R.drawable.btn_deal_history);
			timeButton.setBackgroundResource(R.drawable.btn_deal_time);
		} else if (v == commentButton) {
			tabListener.onTabSelected("comment");
			serviceButton.setBackgroundResource(R.drawable.btn_deal_project);
			commentButton
					.setBackgroundResource(R.drawable.home_deal_btn_evaluation_press);
			historyButton.setBackgroundResource(R.drawable.btn_deal_history);
			timeButton.setBackgroundResource(R.drawable.btn_deal_time);
		} else if (v == timeButton) {
			// technicianType "3" opens the day schedule and any other type opens the hourly one.
			// equals is called on technicianType, so it must not be null.
			if(technicianType.equals("3")){
				tabListener.onTabSelected("time_schedule_day");
				serviceButton.setBackgroundResource(R.drawable.btn_deal_project);
				commentButton.setBackgroundResource(R.drawable.btn_deal_comment);
				historyButton.setBackgroundResource(R.drawable.btn_deal_history);
				timeButton.setBackgroundResource(R.drawable.home_deal_btn_time_press);				
			} else{
				tabListener.onTabSelected("time_schedule_hour");
				serviceButton.setBackgroundResource(R.drawable.btn_deal_project);
				commentButton.setBackgroundResource(R.drawable.btn_deal_comment);
				historyButton.setBackgroundResource(R.drawable.btn_deal_history);
				timeButton.setBackgroundResource(R.drawable.home_deal_btn_time_press);	
			}
		} else if (v == historyButton) {
			tabListener.onTabSelected("order_history");
			serviceButton.setBackgroundResource(R.drawable.btn_deal_project);
			commentButton.setBackgroundResource(R.drawable.btn_deal_comment);
			historyButton
					.setBackgroundResource(R.drawable.home_deal_btn_deal_press);
			timeButton.setBackgroundResource(R.drawable.btn_deal_time);
		} else if (v == avatarView) {
			// Records the enter_technician_extrainfo analytics event before opening the extra-info
			// screen with the technician as an extra.
			com.umeng.analytics.MobclickAgent.onEvent(context, "enter_technician_extrainfo");
			Intent intent = new Intent(context,
					TechnicianExtraInfoActivity.class);
			intent.putExtra("technician", technician);
			context.startActivity(intent);
		}
	}

}
