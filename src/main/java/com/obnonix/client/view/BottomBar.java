/*
 * Bottom tab bar with three image buttons tagged 0, 1 and 2. A tap restores the previously
 * selected button to its normal icon, then marks the tapped one as selected: it is disabled, given
 * its pressed icon and reported to the OnItemChangedListener. Tab 1 is selected only when
 * AppUtils.checkLoggedIn approves, and selectedIndex records which button to restore on the next
 * tap.
 */
package com.obnonix.client.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obnonix.client.R;
import com.obnonix.client.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class BottomBar extends LinearLayout implements View.OnClickListener,
		View.OnLongClickListener {
	/**
	 * Public copy of the selected index, read through getSelectedState; it is -1 until the first
	 * selection.
	 */
	public int selectedState = -1;
	private int selectedIndex = -1;
	private List<ImageView> buttons ;
	private Context context;
	private Activity activity;
	private OnItemChangedListener itemChangedListener;

	public BottomBar(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public BottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public void setActivity(Activity activity){
		this.activity = activity;
	}
	
	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The footbar layout is inflated without a parent and then added as this bar's child with
		// weight 1.
		View view = inflater.inflate(R.layout.footbar, null);
		view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1.0f));
		ImageView homeButton = (ImageView) view.findViewById(R.id.btn_commend);
		ImageView orderButton =  (ImageView) view.findViewById(R.id.btn_like);
		ImageView mineButton =  (ImageView) view.findViewById(R.id.btn_my56);
		
		homeButton.setOnClickListener(this);
		orderButton.setOnClickListener(this);
		mineButton.setOnClickListener(this);
		// The tags carry each button's index; onClick, setSelectedState and setNormalState all
		// read them to pick the tab and its icons.
		homeButton.setTag( 0);
		orderButton.setTag( 1);
		mineButton.setTag(2);
		
		buttons = new ArrayList<ImageView>();
		buttons.add(homeButton);
		buttons.add(orderButton);
		buttons.add(mineButton);
		addView(view);
	}

	public boolean onLongClick(View v) {
		int i = (Integer) v.getTag();
		return true;
	}

	public void onClick(View v) {
		int i = (Integer) v.getTag();
		switch (i) {
		case 0:
			setNormalState(selectedIndex);
			setSelectedState(0);
			break;
		case 1:
			// Without login approval nothing changes, so the previous tab stays selected.
			if(AppUtils.checkLoggedIn(context)){
				setNormalState(selectedIndex);
				setSelectedState(i);
			}
			break;
		case 2:
			setNormalState(selectedIndex);
			setSelectedState(2);
			break;
		}
	}

	public void setSelectedState(int index) {
		// This needs a listener and a real index; a call made before setOnItemChangedListener does
		// nothing, not even the icon change.
		if (index!=-1&&itemChangedListener != null) {
			// An index past the three buttons skips the visual update but is still reported to the
			// listener.
			if (buttons.size() > index) {
				ImageView currentSelectedItem = buttons.get(index);
				// A disabled button delivers no clicks, so tapping the already selected tab does
				// nothing.
				currentSelectedItem.setEnabled( false);
				if ( 0 ==  (Integer)  currentSelectedItem.getTag()) {
					currentSelectedItem.setImageResource(R.drawable.home_btn_home_press);
				} else if ( 1 ==  (Integer)  currentSelectedItem.getTag()) {
					currentSelectedItem.setImageResource(R.drawable.home_btn_orderform_press);
				} else if ( 2 ==  (Integer)  currentSelectedItem.getTag()) {
					currentSelectedItem.setImageResource(R.drawable.home_btn_mine_press);
				} 
				selectedIndex = index;
				selectedState = index;
			}
			itemChangedListener.onItemChanged(index);
		}
	}

	public int getSelectedState(){
		return selectedState;
	}
	
	public void setNormalState(int index) {
		// An index of -1 means nothing has been selected yet, so there is nothing to restore.
		if (index != -1&&buttons.size() > index) {
			ImageView oldSelectedItem = buttons.get(index);
			// Re-enabling the old tab lets it be tapped again, and its selector drawable gives it
			// the normal look.
			oldSelectedItem.setEnabled(true);
			if ( 0 ==  (Integer)  oldSelectedItem.getTag()) {
				oldSelectedItem.setImageResource(R.drawable.homepage_icon_home_selector);
			} else if ( 1 ==  (Integer)  oldSelectedItem.getTag()) {
				oldSelectedItem.setImageResource(R.drawable.homepage_icon_order_selector);
			} else if ( 2 ==  (Integer)  oldSelectedItem.getTag()) {
				oldSelectedItem.setImageResource(R.drawable.homepage_icon_mine_selector);
			} 
		}
	}

	public void setOnItemChangedListener(
			OnItemChangedListener itemChangedListener) {
		this.itemChangedListener = itemChangedListener;
	}

	public interface OnItemChangedListener {
		public void onItemChanged(int index);
	}
}
