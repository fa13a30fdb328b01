/*
 * Stands in for the pull-to-refresh library's PullToRefreshListView (com.github.chrisbanes.
 * pulltorefresh:library:2.1.1, whose other classes are built here as they come): the app calls
 * isHeaderShown(), which the served class lacks. All the pulling and refreshing is the served
 * PullToRefreshAdapterViewBase's.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// A plain ListView here, whereas the library builds its own ListView subclass that can
		// show loading views inside the list.
		ListView listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		return listView;
	}

	/** True while the header, the pull-from-start end, is the one refreshing. */
	public boolean isHeaderShown() {
		return getCurrentMode() == Mode.PULL_FROM_START;
	}
}
