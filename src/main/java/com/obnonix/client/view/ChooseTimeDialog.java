/*
 * Title-less dialog that lists the given time strings in a grid. Tapping one reports that time,
 * together with the date passed at construction, to the OnTimeChosenListener and closes the
 * dialog.
 */
package com.obnonix.client.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obnonix.client.R;
import com.obnonix.client.adapter.DescriptionGridAdapter;

import java.util.ArrayList;

/**
 * 时间选择对话框
 *
 */

public class ChooseTimeDialog extends Dialog implements AdapterView.OnItemClickListener{

	GridView timeGrid;
	ArrayList<String> times = new ArrayList<String>();
	Context  context;
	OnTimeChosenListener  listener ;
	String   date;

	public ChooseTimeDialog(Context context, String date, ArrayList<String> times) {
		super( context );
		this.context = context;
		this.date = date;
		// The caller's list replaces the empty default and is used directly, backing both the grid
		// adapter and the lookup in onItemClick.
		this.times = times;
	}
	
	/** 设置时间选择监听器  */
	public void setListener ( OnTimeChosenListener listener ) {
		this.listener = listener ;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, which is why this call comes
		// first.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView( R.layout.hour_index_choose_dialog );
		timeGrid = (GridView) findViewById( R.id.gv_times );
		DescriptionGridAdapter adapter = new DescriptionGridAdapter(context, times, false);
		timeGrid.setAdapter(adapter);
		timeGrid.setOnItemClickListener(this);
		adapter.notifyDataSetChanged();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the same times list that the adapter shows; the listener must be
		// set before any tap.
		this.listener.onTimeChosen( times.get( position ), date );
		this.dismiss();
	}
	
	
	/**
	 * 时间选择监听器
	 *
	 */
	public interface OnTimeChosenListener {
		/** 时间选择回调函数，参数为选定时间和日期 */
		void onTimeChosen( String time, String date );
	}

}
