/*
 * Settings screen with a login/logout button and a two-row menu for checking for updates and
 * opening the about page. Login state comes from the stored "uid" preference. It is re-read on
 * every resume, so the button text is current after returning from the account screen. The button
 * acts on the userId cached by the last refresh: an empty one opens the account screen, and any
 * other value clears stored user info and refreshes.
 */
package com.obnonix.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonix.client.R;
import com.obnonix.client.adapter.BaseListAdapter;
import com.obnonix.client.util.AppUtils;
import com.obnonix.client.util.PrefUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends BaseActivity implements View.OnClickListener,
                AdapterView.OnItemClickListener{
	private Context context;
	private ListView listView;
	private Button loginButton;
	private boolean loggedIn = false;
	private String userId;
	private MenuAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		context = this;
        setContentView(R.layout.activity_settings);
        
        loginButton = (Button)findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
                        
        listView = (ListView)findViewById(R.id.my_list);
        ArrayList<Integer> data = new ArrayList<Integer>();
		// Each row holds a string resource id, and its position in this list is the position
		// onItemClick switches on.
		data.add(R.string.settings_update);
		data.add(R.string.settings_about);
		
		adapter = new MenuAdapter(this, data);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		setupTitleBarNoShare();
		setTitleText("设置");
		bindTitleButtons();
	}
	
	@Override 
	public void onResume(){
		super.onResume();
		// Refreshing on resume picks up a login made in AccountActivity, which openAccount starts
		// without waiting for a result.
		refreshLoginState();
	}
	
	public void refreshLoginState(){
		userId = PrefUtil.getString(context, "uid");
		// An empty uid means logged out. Any other value sets the button to log out and marks the
		// user as logged in.
		if(!"".equals(userId)){
			loginButton.setText("退出登录");
			loggedIn = true;
		}else{
			loginButton.setText("登录");
			loggedIn = false;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch(position){			
		// Position 0 is the update row and 1 the about row, matching the order the ids were added
		// in onCreate. Other positions do nothing.
		case 0:
			AppUtils.checkUpdate(context);
			break;
			
		case 1:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		}
	}	
	
	class MenuAdapter extends BaseListAdapter<Integer>{
		public MenuAdapter(Context context, List<Integer> items) {
			super(context, items);
		}

		@Override
		public View createItemView(LayoutInflater inflater, int pos, View view,
				ViewGroup parent) {
			// A new row is inflated on every call. Because getItem returns an Integer resource id,
			// setText resolves it to the string resource.
			View v = inflater.inflate(R.layout.my_list_item,null); 
			TextView titleView = (TextView)v.findViewById(R.id.title);
			ImageView leftIcon = (ImageView)v.findViewById(R.id.icon);
			leftIcon.setVisibility(View.GONE);
			titleView.setText(getItem(pos));
			return v;
		}
	}
	
	public void openAccount(){
		Intent intent=new Intent();
		intent.setClass(context,AccountActivity.class);
		context.startActivity(intent);
	}
	
	public void logout(){
		// The button reflects whatever uid reads after the "userinfo" preferences are cleared.
		PrefUtil.clear("userinfo", context);
		refreshLoginState();
		
		
	}
	
	@Override
	public void onClick(View v) {
		if(v == loginButton){//处理登录/退出按钮事件
			// userId comes from the last refreshLoginState, so the choice follows the text the
			// button is showing.
			if("".equals(userId)){
				openAccount();
			}else{
				logout();
			}			
		}
	}	 
}
