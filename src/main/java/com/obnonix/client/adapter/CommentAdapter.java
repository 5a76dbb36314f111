/*
 * Shows a list of Evaluation records as comment rows, each with a masked customer name, the
 * comment text, a star rating and two nested grids, one of impression tags and one of photos.
 * getView reuses rows through CommentViewHolder and then calls bindTags and bindPhotos. Each of
 * these puts a fresh inner adapter, TagAdapter or PhotoAdapter, both built on BaseListAdapter, on
 * a four-column grid. Photos load by URL through AQuery, and all photos of one photo adapter share
 * a single click listener.
 */
package com.obnonix.client.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.obnonix.client.R;
import com.obnonix.client.update.Evaluation;
import com.obnonix.client.util.Logger;
import com.obnonix.client.util.UiHelper;
import com.obnonix.client.view.FitScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
	
	private ArrayList<Evaluation> comments;
	private Context context;
	
	public CommentAdapter(Context context, ArrayList<Evaluation> list) {
		this.comments = list;
		this.context = context;
	}
	
	/**
	 * Swaps the list reference only; the rows change after the caller invokes
	 * notifyDataSetChanged.
	 */
	public void setComments(ArrayList<Evaluation> comments) {
		this.comments = comments;
	}

	@Override
	public int getCount() {
		// The list must be non-null here, unlike in BaseListAdapter's count.
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The context must be an Activity, as this cast requires; every row binding clears focus
		// from whichever view in that activity currently holds it.
		View focusView = ((Activity) this.context).getCurrentFocus();
		if (focusView != null) {
			focusView.clearFocus();
		}
		
		CommentViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(this.context, R.layout.service_comment_item, null);
			holder = new CommentViewHolder();
			holder.usernameView = (TextView) convertView.findViewById(R.id.tv_username);
			holder.starLayout = (LinearLayout) convertView.findViewById(R.id.ll_star);
			holder.tagsGrid = (FitScrollGridView) convertView.findViewById(R.id.gv_tags);
			holder.photosGrid = (FitScrollGridView) convertView.findViewById(R.id.gv_comment_photo);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_comment_content);
			
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}
		
		Evaluation comment = this.comments.get(position);
		// customerName must be non-null for the masking below.
		String username = comment.customerName;
		// Masks characters 3 to 6 of the name, so "13812345678" becomes "138****5678"; a shorter
		// name keeps at most its first 3 characters, so "张三" becomes "张三****".
		username = username.substring(0, Math.min(3, username.length())) + "****" + username.substring(Math.min(7, username.length()));
		holder.usernameView.setText(username);
		holder.contentView.setText(comment.comment);
		
		int star = comment.star;
		// The rating is drawn into the row's star layout, with 20 passed as the last argument.
		UiHelper.createRatingStars(this.context, holder.starLayout, star, 20);
		
		bindTags(holder, position);
		bindPhotos(holder, position);
		return convertView;
	}
	
	public void bindTags(CommentViewHolder holder, int position) {
		holder.tagsGrid.setNumColumns(4);
		// A new TagAdapter is built on every bind, so a recycled row's grid always shows this
		// comment's impressions rather than the previous row's.
		final TagAdapter adapter = new TagAdapter(this.context, this.comments.get(position).impressions); 
		holder.tagsGrid.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	public void bindPhotos(CommentViewHolder holder, int position) {
		holder.photosGrid.setNumColumns(4);
		Logger.logInfo("sky", "comment images:" + this.comments.get(position).images);
		final PhotoAdapter adapter = new PhotoAdapter(this.context, this.comments.get(position).images); 
		holder.photosGrid.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	class PhotoAdapter extends BaseListAdapter<String> {
		/**
		 * One listener instance, built with this adapter, serves every photo it shows; each
		 * ImageView carries its own URL as its tag.
		 */
		View.OnClickListener clickListener = new PreviewClickListener(this);
		
		public PhotoAdapter(Context context, List<String> items) {
			super(context, items);
		}

		@Override
		public View createItemView(LayoutInflater inflater, int position, View convertView, ViewGroup parent) {
			// A recycled view is given this position's photo and URL again.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.common_photo_item, null);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.iv_image);
			Logger.logInfo("sky", "comment image url:"+this.getItem(position));
			// AQuery fetches the image at this URL and sets it on the view.
			new AQuery(image).image(this.getItem(position));
			image.setClickable(true);
			image.setTag(this.getItem(position));
			image.setDrawingCacheEnabled(true);
			image.setOnClickListener(clickListener);
			return convertView;
		}
	}
	
	class TagAdapter extends BaseListAdapter<String> {
		
		public TagAdapter(Context context, List<String> items) {
			super(context, items);
		}

		@Override
		public View createItemView(LayoutInflater inflater, int position, View convertView, ViewGroup parent) {
			// convertView is ignored and a new row is inflated on every call, with the white text
			// colour and the tag background set each time.
			convertView = inflater.inflate(R.layout.common_tag_item, null);
			TextView tagView = (TextView) convertView.findViewById(R.id.tv_tag);
			tagView.setTextColor(this.context.getResources().getColor(R.color.white));
			RelativeLayout tagLayout = (RelativeLayout) convertView.findViewById(R.id.rl_common_tag);
			tagLayout.setBackgroundResource(R.drawable.home_evaluation_bg_tag);
			tagView.setText(this.getItem(position));
			return convertView;
		}
	}
	
	
	/**
	 * Caches the row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	private class CommentViewHolder {
		TextView usernameView;
		LinearLayout starLayout;
		GridView tagsGrid;
		TextView contentView;
		GridView photosGrid;
	}
}
