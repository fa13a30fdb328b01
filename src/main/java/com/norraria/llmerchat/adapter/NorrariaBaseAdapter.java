/*
 * List adapter over a list the caller owns: subclasses give a row layout and fill rows through a
 * ViewHolder, and getView inflates a row only when no recycled one is offered. The list is held,
 * not copied, so changes to it show after notifyDataSetChanged.
 */
package com.norraria.llmerchat.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：子类给出行布局并绑定数据
 */
public abstract class NorrariaBaseAdapter<T> extends BaseAdapter {

	private LayoutInflater inflater;
	private List<T> datas;

	public NorrariaBaseAdapter(Context context, List<T> datas) {
		this.inflater = LayoutInflater.from(context);
		this.datas = datas;
	}

	public abstract int getLayoutId();

	public abstract void bindView(ViewHolder viewHolder, int position, T item);

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row carries as its tag the holder set here, so the cast below holds as long
		// as only this adapter makes these rows.
		if (convertView == null) {
			convertView = inflater.inflate(getLayoutId(), parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		bindView(viewHolder, position, getItem(position));
		return convertView;
	}

	/** 缓存一行中查找过的控件 */
	public static class ViewHolder {

		private View convertView;
		private SparseArray<View> views = new SparseArray<View>();

		public ViewHolder(View convertView) {
			this.convertView = convertView;
		}

		/**
		 * Looks each id up once per row; a lookup that finds nothing stores null and is tried
		 * again on the next call.
		 */
		public View findViewById(int id) {
			View view = views.get(id);
			if (view == null) {
				view = convertView.findViewById(id);
				views.put(id, view);
			}
			return view;
		}
	}
}
