package com.obnonix.client.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obnonix.client.R;
import com.obnonix.client.update.SearchHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * The panel shown while the search box has focus: the user's past searches, newest first; a tap
 * searches that word again.
 */
@SuppressLint("ValidFragment")
public class HotWordFragment extends Fragment {

	public interface WordSelectListener {
		void onWordSelected(String word);
	}

	private Context context;
	private String categoryId;
	WordSelectListener listener;
	List<String> hotWords = new ArrayList<String>();

	public HotWordFragment() {

	}

	public HotWordFragment(Context context, String categoryId, WordSelectListener listener) {
		this.context = context;
		this.categoryId = categoryId;
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_search_hot_word, null);
		ListView listView = (ListView) contentView.findViewById(R.id.hot_word_list);
		hotWords.clear();
		SearchHistory.getInstance().setFileName("search_history");
		List<String> history = SearchHistory.getInstance().load();
		if (history != null) {
			for (String word : history) {
				// an empty file loads as one empty entry
				if (word.length() > 0) {
					hotWords.add(word);
				}
			}
		}
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.service_tag_item, R.id.tv_tag, hotWords));
		listView.setOnItemClickListener(new HotWordClickListener(this));
		return contentView;
	}
}
