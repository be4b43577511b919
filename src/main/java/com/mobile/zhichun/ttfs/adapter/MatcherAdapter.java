/*
 * Feeds a list of Account rows to a list view. setData replaces the whole list and asks for a
 * redraw, and getCount reports 0 while the list is null. getView reuses a recycled MatcherItem
 * when it is given one, inflates a fresh one otherwise, and then binds the Account at that
 * position.
 */
package com.mobile.zhichun.ttfs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mobile.zhichun.ttfs.R;
import com.mobile.zhichun.ttfs.common.item.MatcherItem;
import com.mobile.zhichun.ttfs.model.Account;

import java.util.List;

/**
 * 今日缘分列表的 Adapter：每一行是 meet_item_layout 里的 MatcherItem，绑定一个 Account。
 */
public class MatcherAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Account> mList;

	public MatcherAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Shows list (null empties the list) and redraws the rows.
	 */
	public void setData(List<Account> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Account getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow row order and do not follow an Account
		// across setData calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MatcherItem item;
		if (convertView instanceof MatcherItem) {
			item = (MatcherItem) convertView;
		} else {
			item = (MatcherItem) mInflater.inflate(R.layout.meet_item_layout, parent, false);
		}
		item.bind(getItem(position));
		return item;
	}
}
