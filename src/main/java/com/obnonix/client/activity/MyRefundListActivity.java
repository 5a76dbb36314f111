/*
 * Shows the current user's refund applications. The uid is read from preferences, the list view is
 * found, and the refund list URL is requested. RefundResponseCallback receives this activity and a
 * new empty list.
 */
package com.obnonix.client.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obnonix.client.R;
import com.obnonix.client.adapter.RefundAdapter;
import com.obnonix.client.net.ResourceManager;
import com.obnonix.client.util.ApiUrls;
import com.obnonix.client.util.PrefUtil;

import java.util.ArrayList;

public class MyRefundListActivity extends BaseActivity implements
        View.OnClickListener {
    public String userId;
    PullToRefreshListView listView;

    RefundAdapter adapter;
    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context must be set before readUserId, because PrefUtil reads the uid through it.
        context = this;
        setContentView(R.layout.activity_my_refund);
        readUserId();

        initListView();

        // Runs after readUserId, because the request URL is built from userId.
        showRefunds();

        setupTitleBarNoShare();
        setTitleText("我的退款申请");
    }



    private void readUserId() {
        getIntent();
        userId = PrefUtil.getString(context, "uid");

    }

    private void initListView() {
        listView = (PullToRefreshListView) findViewById(R.id.lv_refund);
    }

    public void loadRefunds(String keyword) {
        ArrayList refunds = new ArrayList();
        // Each call creates a fresh list for the callback; the keyword argument does not take part
        // in the URL.
        ResourceManager.fetch(this, ApiUrls.getRefundListUrl(context, userId), false,
                new RefundResponseCallback(this, refunds));
    }


    public void showRefunds() {
        loadRefunds("");
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void finishSelf() {
        finish();
    }
}
