/*
 * Shows the current user's complaints. The uid is read from preferences, the list view is found,
 * and the complaint list URL is requested. ComplainResponseCallback receives this activity and a
 * new empty list.
 */
package com.obnonix.client.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obnonix.client.R;
import com.obnonix.client.adapter.ComplainAdapter;
import com.obnonix.client.net.ResourceManager;
import com.obnonix.client.util.ApiUrls;
import com.obnonix.client.util.PrefUtil;

import java.util.ArrayList;

public class MyComplainListActivity extends BaseActivity implements
        View.OnClickListener {
    public String userId;
    PullToRefreshListView listView;

    ComplainAdapter adapter;
    private Context context;

    private int pageIndex = 0;
    private int pageSize = 70;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context must be set before readUserId, because PrefUtil reads the uid through it.
        context = this;
        setContentView(R.layout.activity_my_complain);
        readUserId();

        initListView();

        // Runs after readUserId, because the request URL is built from userId.
        showComplains();

        setupTitleBarNoShare();
        setTitleText("我的投诉");
    }



    private void readUserId() {
        getIntent();
        userId = PrefUtil.getString(context, "uid");

    }

    private void initListView() {
        listView = (PullToRefreshListView) findViewById(R.id.lv_complains);
    }

    public void loadComplains(String keyword) {
        ArrayList complains = new ArrayList();
        // Each call creates a fresh list for the callback, so nothing from an earlier request is
        // passed along.
        ResourceManager.fetch(this, ApiUrls.getComplainListUrl(context, userId), false,
                new ComplainResponseCallback(this, complains));
    }


    public void showComplains() {
        loadComplains("");
    }
    @Override
    public void onClick(View v) {
    }

    @Override
    public void finishSelf() {
        finish();
    }
}
