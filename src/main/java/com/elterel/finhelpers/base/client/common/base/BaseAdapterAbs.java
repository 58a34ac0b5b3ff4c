/*
 * An adapter base that splits getView into two steps: a subclass creates a row view only when no
 * recycled view is offered, then binds that position's data into it on every call.
 */
package com.elterel.finhelpers.base.client.common.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapterAbs<T> extends BaseAdapter<T> {

	public BaseAdapterAbs(List<T> list) {
		super(list);
		// The list-only constructor always throws, so subclasses must pass a Context.
		throw new RuntimeException(
				"no longer support such method!");
	}

	public BaseAdapterAbs(Context context) {
		super(context, new ArrayList<T>());
	}

	public BaseAdapterAbs(Context context, List<T> list) {
		super(context, list);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getConvertView(position, parent);
		}
		// A recycled convertView still holds an earlier position's content, so setView must reset
		// everything it sets.
		setView(position, convertView, parent);
		return convertView;
	}

	/**
	 * 获取convertView对象，子类通过父对象的inflate方法创建view 初始化
	 * 
	 * @param position
	 * @param parent
	 * @return
	 */
	protected abstract View getConvertView(int position, ViewGroup parent);

	/**
	 * convertView在本方法中初始化，ViewHolder的官方使用方法同样适用
	 * 
	 * @param position
	 * @param convertView
	 * @param parent
	 */
	protected abstract void setView(int position, View convertView,
			ViewGroup parent);
}
