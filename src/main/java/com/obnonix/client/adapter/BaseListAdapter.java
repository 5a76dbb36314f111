/*
 * Generic adapter over a List plus a Context. Count, item lookup and ids come from the list, while
 * each subclass builds its rows in createItemView, which getView calls with an inflater obtained
 * from the stored context.
 */
package com.obnonix.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter 
{
	@Override
	public int getCount() 
	{
		// A null list is reported as zero rows.
		return items == null ? 0 : items.size();
	}
	@Override
	public T getItem(int position) 
	{
		return items.get(position);
	}
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	protected List<T> items;
	protected Context context;
	
	public BaseListAdapter(Context context, List<T> list)
	{
		this.items=list;
		this.context=context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		return createItemView(LayoutInflater.from(context), position, convertView, parent);
	}
	
	public abstract View createItemView(LayoutInflater inflater,int position,View convertView,ViewGroup parent);
}
