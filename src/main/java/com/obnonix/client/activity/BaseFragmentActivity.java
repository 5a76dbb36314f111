/*
 * Fragment-capable counterpart of BaseActivity. It reuses BaseActivity.initPush on creation and
 * reports pause and resume to MobclickAgent, but its resume does not upload user info and it sets
 * no push register callback. Its title bar setup hides the same buttons as setupTitleBarNoShare.
 */
package com.obnonix.client.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obnonix.client.R;

public class BaseFragmentActivity extends FragmentActivity {

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		 BaseActivity.initPush(this);		
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);	
	}
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
	public void onBackClick()
	{
		
	}
	public void onSearchClick()
	{
		
	}
	TextView titleView;
    public Button backButton,searchButton,collectButton,shareButton,
    qrcodeButton,extraButton;
    public void initTitleBar()
    {
    	titleView =  (TextView)findViewById(R.id.tv_title);
    	backButton=(Button)findViewById(R.id.btn_back);
    	shareButton =(Button)findViewById(R.id.btn_share);
    	qrcodeButton=(Button)findViewById(R.id.btn_qrcode);
    	shareButton.setVisibility(View.GONE);
    	qrcodeButton.setVisibility(View.GONE);
    	searchButton=(Button)findViewById(R.id.btn_search);
    	searchButton.setVisibility(View.GONE);
    	collectButton=(Button)findViewById(R.id.btn_collect);
    	collectButton.setVisibility(View.INVISIBLE);
    	
    	bindButtonListeners();
    }
    /**
     * There are no null checks here, so the layout must contain the back and search buttons; the
     * collect button gets no listener.
     */
    public void bindButtonListeners()
    {
    	backButton.setOnClickListener(new FragmentBackButtonListener(this));
    	searchButton.setOnClickListener(new FragmentSearchButtonListener(this));
    }
        /**
         * Finds the title view on demand, so it also works before initTitleBar has run.
         */
        public void setTitleText(String title)
    {
    	if(titleView==null)
    		titleView =  (TextView)findViewById(R.id.tv_title);
    	titleView.setText(title);
    }		
}
