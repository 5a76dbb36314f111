/*
 * Lists a technician's reviews in pages of 20 with four filter tabs: all, positive, neutral and
 * negative. The counts and the starting filter arrive as intent extras, and the counts label the
 * tabs with percentages. Choosing a tab, or applying the starting filter, restarts paging and
 * repaints the tabs. Each page request goes through ResourceManager with a CommentListCallback,
 * and pulls on the list go to a CommentRefreshListener.
 */
package com.obnonix.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obnonix.client.R;
import com.obnonix.client.adapter.CommentAdapter;
import com.obnonix.client.net.ResourceManager;
import com.obnonix.client.update.Evaluation;
import com.obnonix.client.util.ApiUrls;
import com.obnonix.client.util.Logger;

import java.util.ArrayList;

public class CommentDetailActivity extends BaseActivity implements View.OnClickListener{

	Context activityContext;
	public String categoryId,categoryName,technicianId,currentFilter;
	/**
	 * pageIndex starts at -1 so that the first loadComments increments it to page 0.
	 */
	public int allNum,positiveNum,neutralNum,negativeNum,pageIndex=-1;
	public Button allButton,positiveButton,neutralButton,negativeButton;
	public ArrayList<Evaluation> comments= new ArrayList<Evaluation>();
	PullToRefreshListView listView;
    private int scrollOffset=0;
    private int scrollThreshold=70;
    CommentAdapter adapter; 
    public String initialFilter;
    Handler handler=new CommentDetailHandler(this);
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 activityContext=this;
		 setContentView(R.layout.activity_comment_list);
		 // Extras must be read before initViews, which uses the counts for the tab labels, and
		 // initViews must come before loadInitialComments, which repaints the tab buttons.
		 loadIntentExtras();
		 initViews();
		 loadInitialComments();
		 setupTitleBarNoShare();
		 setTitleText("评价");		
	    
	}
	private void loadIntentExtras()
	{
		Intent intent=getIntent();
		categoryId=intent.getStringExtra("category_id");
		categoryName=intent.getStringExtra("category_name");
		technicianId=intent.getStringExtra("technician_id");

		allNum=intent.getIntExtra("all_num", 0);
		positiveNum=intent.getIntExtra("positive_num", 0);
		neutralNum=intent.getIntExtra("neutral_num", 0);
		negativeNum=intent.getIntExtra("negative_num", 0);
		initialFilter=intent.getStringExtra("index");
	}
	private void initViews()
	{
		allButton=(Button)findViewById(R.id.btn_filter_all);
		positiveButton=(Button)findViewById(R.id.btn_filter_positive);
		neutralButton=(Button)findViewById(R.id.btn_filter_neutral);
		negativeButton=(Button)findViewById(R.id.btn_filter_negative);
		
		// Guards against dividing by zero: with no reviews the divisor becomes 1 and every
		// percentage is 0. Integer division truncates, so 1 positive out of 3 shows 33%.
		int allCount=allNum<=0?1:allNum;
		allButton.setText("全部\n"+allNum);
		positiveButton.setText("好评"+positiveNum+"\n"+(positiveNum*100/allCount)+"%");
		neutralButton.setText("中评"+neutralNum+"\n"+(neutralNum*100/allCount)+"%");
		negativeButton.setText("差评"+negativeNum+"\n"+(negativeNum*100/allCount)+"%");
		
		allButton.setOnClickListener(this);
		positiveButton.setOnClickListener(this);
		neutralButton.setOnClickListener(this);
		negativeButton.setOnClickListener(this);
		
		listView=(PullToRefreshListView)findViewById(R.id.lv_comments);
		adapter=new CommentAdapter(activityContext, comments);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new CommentRefreshListener(this));

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	public void loadComments(String sortType)
	{
		// Increment first, then compute the skip: page 0 skips 0, page 1 skips 20, and so on,
		// matching the page size of 20 passed below.
		pageIndex++;
		int skip=pageIndex*20;
		// The server codes run opposite to the tab order: positive is 3, neutral 2, negative 1,
		// and anything else, including "all" or a null filter, is 0.
		int type=0;
		if("positive".equals(sortType))
			type=3;
		else if("neutral".equals(sortType))
			type=2;
		else if("negative".equals(sortType))
			type=1;
		
		String apiUrl=ApiUrls.getCommentListUrl(activityContext, technicianId, categoryId, type, skip, 20);
		Logger.logInfo("dev", "dev comment url:"+apiUrl);
		ResourceManager.fetch(activityContext, apiUrl, false, new CommentListCallback(this));		
	}
	public void reloadComments(String sortType)
	{
		// Resetting to -1 and replacing the list makes the next load fetch page 0 into a fresh
		// list.
		pageIndex=-1;
		currentFilter=sortType;
		comments=new ArrayList<Evaluation>();
		loadComments(sortType);
	}
	public void loadInitialComments()
	{
		 updateTabs(initialFilter);
		reloadComments(initialFilter);
	}
	@Override
	public void onClick(View v) {
		if(v==allButton)
		{
			reloadComments("all");
			updateTabs("all");
		}
		else if(v==positiveButton)
		{
			reloadComments("positive");
			updateTabs("positive");
		}
		else if(v==neutralButton)
		{
			reloadComments("neutral");
			updateTabs("neutral");
		}
		else if(v==negativeButton)
		{
			reloadComments("negative");
			updateTabs("negative");
		}		
	}
	@Override
	public void finishSelf()
	{
		 finish();
	}
	public void updateTabs(String sortType)
	{
		ArrayList<Button> buttons=new ArrayList<Button>();
		buttons.add(allButton);
		buttons.add(positiveButton);
		buttons.add(neutralButton);
		buttons.add(negativeButton);
		int type=0;
		// These indexes follow the order in which the buttons were added above, not the server
		// codes in loadComments; an unknown or null value falls to 0 and highlights the all tab.
		if("all".equals(sortType))
			type=0;
		else if("positive".equals(sortType))
			type=1;
		else if("neutral".equals(sortType))
			type=2;
		else if("negative".equals(sortType))
			type=3;
		for(int i=0;i<4;i++)
		{
			if(type==i)
			{
				buttons.get(i).setBackgroundResource(R.drawable.home_evaluation_tabbtnbg_press);
				buttons.get(i).setTextColor(getResources().getColor(R.color.color_service_blue));
			}
			else
			{
				buttons.get(i).setBackgroundResource(R.drawable.home_evaluation_tabbtnbg_normal);
				buttons.get(i).setTextColor(getResources().getColor(R.color.color_text_title));
			}
		}
	}
}
