/*
 * Expandable list whose adapters supply children through getRealChildView and
 * getRealChildrenCount. The adapter base marks the standard child methods final and forwards them
 * to that pair, so subclasses cannot get around it.
 */
package com.norraria.llmerchat.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 带展开、收起动画的分类列表；适配器继承 AnimatedExpandableListAdapter，
 * 以 getRealChildView、getRealChildrenCount 提供子项
 */
public class AnimatedExpandableListView extends ExpandableListView {

	public AnimatedExpandableListView(Context context) {
		super(context);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 展开分组，子项淡入 */
	public boolean expandGroupWithAnimation(int groupPos) {
		// Returns expandGroup's result; the fade-in runs on the whole list, not only on the new
		// rows, and it runs even when the group was already open.
		boolean expanded = expandGroup(groupPos);
		startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
		return expanded;
	}

	/** 收起分组 */
	public boolean collapseGroupWithAnimation(int groupPos) {
		return collapseGroup(groupPos);
	}

	public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

		public abstract View getRealChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent);

		public abstract int getRealChildrenCount(int groupPosition);

		@Override
		public final View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			return getRealChildView(groupPosition, childPosition, isLastChild, convertView,
					parent);
		}

		@Override
		public final int getChildrenCount(int groupPosition) {
			return getRealChildrenCount(groupPosition);
		}
	}
}
