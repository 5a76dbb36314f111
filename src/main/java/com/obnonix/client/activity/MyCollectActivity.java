/*
 * Lists the technicians the user has collected. onCreate reads the category extras, binds a
 * ServiceListAdapter over the items list, titles the screen, and then requests the collect list
 * for the stored uid. The response is handled by CollectResponseCallback, which receives this
 * activity.
 */
package com.obnonix.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obnonix.client.R;
import com.obnonix.client.adapter.ServiceListAdapter;
import com.obnonix.client.net.ResourceManager;
import com.obnonix.client.update.Technician;
import com.obnonix.client.util.ApiUrls;
import com.obnonix.client.util.AppConstants;
import com.obnonix.client.util.PrefUtil;
import com.obnonix.client.util.UiHelper;

import java.util.ArrayList;

public class MyCollectActivity extends BaseActivity {
	public String categoryId;
	public String categoryName;
	PullToRefreshListView listView;
	public LinearLayout tabLayout;
	private Context context;
    ServiceListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        context =this;
		setContentView(R.layout.activity_technician_list);
		readIntentExtras();
		initViews();
        // Runs after initViews and sets the list's mode to DISABLED, replacing the PULL_FROM_START
        // mode set there; the later call wins.
        setupListView();

		setupTitleBarNoShare();
		setTitleText("我的收藏");

        fetchCollects();
	}


	private void readIntentExtras() {
		Intent intent = getIntent();
		categoryId = intent.getStringExtra("category_id");
		categoryName = intent.getStringExtra("category_name");
	}



	private void initViews() {
		tabLayout = (LinearLayout) findViewById(R.id.ll_tab);
		listView = (PullToRefreshListView) findViewById(R.id.lv_services);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        tabLayout.setVisibility(View.GONE);
	}

    public void setupListView() {
        listView = (PullToRefreshListView) findViewById(R.id.lv_services);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        if (adapter == null) {
            // Built only once and given the items list and default coordinates, because no
            // position is known on this screen.
            adapter = new ServiceListAdapter(this, items, AppConstants.DEFAULT_LATITUDE,
                    AppConstants.DEFAULT_LONGITUDE);
        }

        listView.setAdapter(adapter);
        listView
                .setOnRefreshListener(new CollectRefreshListener(this));
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}


	public void fetchCollects() {
        // Clears the failed and no-data indicators before the request, so an earlier result does
        // not stay on screen while the new one loads.
        UiHelper.hideLoadingFailed(this);
		UiHelper.hideNoData(this);;
		// The collect list URL is built from the uid stored in preferences.
		String uid = PrefUtil.getString(context, "uid");
        String url = ApiUrls.getCollectListUrl(this, uid);
        ResourceManager.fetch(this, url, false, new CollectResponseCallback(this));
    }

	@Override
	public void finishSelf() {
		finish();
	}

    private int pageIndex = 0;
    private int pageSize = 70;
    public int selectedPosition = -1;

    /**
     * Field initializers run before onCreate, so items is already non-null when setupListView
     * hands it to the adapter.
     */
    ArrayList<Technician> items = new ArrayList<Technician>();

}
