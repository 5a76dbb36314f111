/*
 * Hosts the main screen: a bottom bar switches among three fragments shown in one container, and
 * the title text follows the chosen tab. onCreate sets up the views and selects tab 0, then sets
 * up the title bar. It registers a receiver that finishes the activity on the
 * "action_exit_program" broadcast, starts an update check, requests the home URL and starts the
 * location helper. The receiver is unregistered in onDestroy. The back key opens a confirmation
 * dialog instead of closing the screen directly.
 */
package com.obnonix.client.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnonix.client.R;
import com.obnonix.client.fragment.ContentFragment;
import com.obnonix.client.fragment.MineFragment;
import com.obnonix.client.fragment.OrderListFragment;
import com.obnonix.client.net.ResourceManager;
import com.obnonix.client.update.UpdateManager;
import com.obnonix.client.util.ApiUrls;
import com.obnonix.client.view.BottomBar;

public class FrameActivity extends BaseFragmentActivity implements
        View.OnClickListener {
	private Fragment currentFragment;
	private FrameLayout fragmentContainer;
    protected BottomBar bottomBar;

    private Context appContext;

	private RelativeLayout headerLayout;

    /**
     * Created together with the activity, so the same instance is the one registered and later
     * unregistered.
     */
    private ExitReceiver exitReceiver = new ExitReceiver();
    /**
     * Cached so tab 2 reuses one MineFragment, while tabs 0 and 1 build a new fragment on every
     * selection.
     */
    private Fragment profileFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		// initViews must run before any title change, because it assigns titleView, which
		// selectTab(0) writes to.
		initViews();
        initTitleBar();
        // Assigned after initViews, which does not read appContext, but before loadData and the
        // location helper, which both need it.
        appContext = this;
        // The back arrow is hidden here; back presses reach onBackPressed and its exit dialog
        // instead.
        backButton.setVisibility(View.GONE);

        registerExitReceiver();
        initServices();
		loadData();
        LocationHelper.getInstance(appContext).start();
	}


    public void initServices() {
        UpdateManager.checkUpdate(this, new FrameFinishCallback(this), new FrameEmptyCallback(this));
        registerExitReceiver();
    }

	private void loadData() {
        String url = ApiUrls.getHomeUrl(appContext);
        ResourceManager.fetch(appContext, url, false, new PrivateKeyCallback(this));
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterExitReceiver();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Index 0 is home, 1 is the order list with fixed arguments, and 2 is the cached profile; any
	 * other index does nothing. The index as a string becomes the fragment tag, so index 1 gives
	 * tag "1".
	 */
	void selectTab(int index) {
		switch (index) {
        case 0:
            Fragment contentFragment = ContentFragment.newInstance();
            showFragment(contentFragment, String.valueOf(index));
            setTitleText("家家通");
    		onTitleChanged(this.getResources().getString(R.string.CHANNEL_HOME),-1);
            break;
		case 1:
			setTitleText("我的订单");
            Fragment orderListFragment = OrderListFragment.newInstance("it_service", "IT维修", 2);
            showFragment(orderListFragment, String.valueOf(1));
			break;
		case 2:
            setTitleText("我的");
			if (profileFragment == null) {
                profileFragment = new MineFragment();
			}
            showFragment(profileFragment, String.valueOf(index));
			break;
        default:
            break;
		}
	}

    /**
     * replace removes whatever fragment the container held. commit only schedules the transaction,
     * but currentFragment is updated at once.
     */
    private void showFragment(Fragment fragment, String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.layout_fragment_container, fragment, tag);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
		currentFragment = fragment;
    }

	public void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
		fragmentContainer = (FrameLayout) findViewById(R.id.activity_home);
		headerLayout =   (RelativeLayout) findViewById(R.id.layout_header);
		bottomBar = (BottomBar) findViewById(R.id.bottom_bar);

		// Tab 0 is shown directly, and the bar is then marked as selected at 0 so that the bar and
		// the content agree.
		selectTab(0);

        bottomBar.setActivity(this);
        bottomBar.setOnItemChangedListener(new BottomBarTabListener(this));
        bottomBar.setSelectedState(0);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

    public void registerExitReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_exit_program");
        registerReceiver(exitReceiver, filter);
    }


    public void unregisterExitReceiver() {
        if (exitReceiver != null) {
            unregisterReceiver(exitReceiver);
        }
    }

    @Override
	public void onClick(View v) {}


    private class ExitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the exact exit action finishes the activity; any other action delivered to this
            // receiver is ignored.
            if (intent.getAction().equals("action_exit_program")) {
                FrameActivity.this.finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    @Override
    public void onBackClick() {
        // Confirming is handled by LogoutDialogPositiveListener, and cancelling by
        // DialogNoopListener.
        new AlertDialog.Builder(this).setIcon(R.drawable.icon)
                .setMessage("确定退出应用吗?").setIcon(R.drawable.icon)
                .setPositiveButton("确定", new LogoutDialogPositiveListener(this))
                .setNegativeButton("取消", new DialogNoopListener(this))
                .create().show();
    }


}
