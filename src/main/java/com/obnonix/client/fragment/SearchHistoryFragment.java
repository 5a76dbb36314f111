/*
 * Shows the past searches that contain the typed text and reports a tapped one to the listener.
 * onKeywordChanged stores the text. Once onCreateView has built the adapter, each call reloads the
 * saved history, keeps the matching entries and refreshes the list. The adapter and the click
 * listener share the words list, so a tap's position indexes the filtered entries.
 */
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
 * The past searches that contain the text being typed; a tap searches that word.
 */
@SuppressLint("ValidFragment")
public class SearchHistoryFragment extends Fragment {

	public interface WordSelectListener {
		void onWordSelected(String word);
	}

	private Context context;
	private String categoryId;
	WordSelectListener listener;
	List<String> words = new ArrayList<String>();
	/**
	 * Starts empty; an empty keyword matches every non-empty entry, because contains("") is always
	 * true.
	 */
	private String keyword = "";
	private ArrayAdapter<String> adapter;

	public SearchHistoryFragment() {

	}

	public SearchHistoryFragment(Context context, String categoryId, WordSelectListener listener) {
		this.context = context;
		this.categoryId = categoryId;
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_search_history, null);
		ListView listView = (ListView) contentView.findViewById(R.id.hot_word_list);
		adapter = new ArrayAdapter<String>(context, R.layout.service_tag_item, R.id.tv_tag, words);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new HistoryWordClickListener(this));
		// Applies the keyword stored while no view existed yet.
		onKeywordChanged(keyword);
		return contentView;
	}

	/**
	 * Called on every change of the search text, also while this panel is not shown; the list is
	 * filled once its view exists.
	 */
	public void onKeywordChanged(String keyword) {
		this.keyword = keyword;
		// Before onCreateView has run, only the keyword is kept.
		if (adapter == null) {
			return;
		}
		words.clear();
		// The history store is a shared instance, so its file name is set again before each load.
		SearchHistory.getInstance().setFileName("search_history");
		List<String> history = SearchHistory.getInstance().load();
		if (history != null) {
			for (String word : history) {
				if (word.length() > 0 && word.contains(keyword)) {
					words.add(word);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}
}
