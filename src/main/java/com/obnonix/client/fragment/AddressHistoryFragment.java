/*
 * Shows the current location address above a list of previously searched addresses, and hands
 * whichever one the user taps to the OnKeywordSelectedListener given at construction. onCreateView
 * inflates the layout, wires the click handlers and calls refreshHistory, which reloads the list
 * from the shared SearchHistory store. A tap on the current-address row goes through onClick and a
 * tap on a history row goes through HistoryItemClickListener. Both end in the same listener call.
 */
package com.obnonix.client.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnonix.client.R;
import com.obnonix.client.adapter.BaseListAdapter;
import com.obnonix.client.update.SearchHistory;
import com.obnonix.client.util.AppConstants;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class AddressHistoryFragment extends Fragment implements
		View.OnClickListener {

	/**
	 * Receives the address text the user picked in this fragment.
	 */
	public interface OnKeywordSelectedListener {
		void onKeywordSelected(String keyword);
	}

	private Context context;
	private String keyword;
	OnKeywordSelectedListener listener;
	List<String> hotWords;
	private ListView listView = null;
	private ArrayList<String> history = new ArrayList<String>();
	private HistoryAdapter adapter;
	long lastSeen = 0L;
	private AdapterView.OnItemClickListener itemClickListener = new HotWordItemClickListener(
			this);
	private TextView currentText;
	private RelativeLayout currentLayout;

	/**
	 * Sets no field, so listener, context, keyword and hotWords stay null when the fragment is
	 * created through this constructor.
	 */
	public AddressHistoryFragment() {

	}

	public AddressHistoryFragment(Context context, String keyword,
			OnKeywordSelectedListener listener) {
		hotWords = new ArrayList<String>(8);
		this.context = context;
		this.listener = listener;
		this.keyword = keyword;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView;
		// Without a container the base class supplies the view, which the support Fragment returns
		// as null by default, and no widget is looked up. refreshHistory must therefore not run in
		// that case.
		if (container == null) {
			contentView = super.onCreateView(inflater, container,
					savedInstanceState);
		}else{
			contentView = inflater.inflate(R.layout.fragment_address_history, null);
			listView = (ListView) contentView.findViewById(R.id.hot_word_list);
			listView.setOnItemClickListener(itemClickListener);
			currentText = (TextView) contentView.findViewById(R.id.tv_current);
			currentLayout = (RelativeLayout) contentView.findViewById(R.id.rl_current);
			currentLayout.setOnClickListener(this);
			refreshHistory();
		}
		
		return contentView;
	}

	/**
	 * Needs listView and currentText from onCreateView. The file name is set on the shared
	 * SearchHistory singleton before load so that load reads the address list. Each call builds a
	 * new adapter and replaces the old one.
	 */
	public void refreshHistory() {
		currentText.setText(AppConstants.locationAddress);
		
		SearchHistory.getInstance().setFileName("address_history");
		List<String> historyList = SearchHistory.getInstance().load();
		adapter = new HistoryAdapter(getActivity(), historyList);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
	}
	

	class HistoryAdapter extends BaseListAdapter<String> {

		public HistoryAdapter(Context context, List<String> data) {
			super(context, data);
		}

		@Override
		public View createItemView(LayoutInflater inflater, int position,
				View convertView, ViewGroup parent) {
			View v = inflater.inflate(R.layout.service_tag_item, null);
			TextView tv = (TextView) v.findViewById(R.id.tv_tag);
			tv.setText(getItem(position));

			// A new row is inflated on every call without reusing convertView. Each row gets its
			// own listener holding its TextView, so a tap reports exactly the text shown in that
			// row.
			v.setOnClickListener(new HistoryItemClickListener(AddressHistoryFragment.this, tv));

			return v;
		}

	}

	@Override
	public void onClick(View v) {
		
		// Only the current-address layout is registered with this handler. The text it reports is
		// the location address that refreshHistory put into currentText.
		if(v == currentLayout){
			listener.onKeywordSelected(currentText.getText().toString());
		}
		
	}
	
	
}
