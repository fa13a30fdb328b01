/*
 * Two-level category list for an AnimatedExpandableListView: groups are ProductParentBean entries,
 * and each group's children come from its getChild_category list. The caller passes the list once,
 * then sets the current category id and the selected group position; both are read on every bind,
 * so rows only change after a refresh. Group rows show a name and an up or down arrow. Child rows
 * show a name plus a left and a right line whose visibility marks the current category. Both row
 * kinds recycle their views through the same GroupHolder tag.
 */
package com.norraria.llmerchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norraria.llmerchat.R;
import com.norraria.llmerchat.entity.ProductChildBean;
import com.norraria.llmerchat.entity.ProductParentBean;
import com.norraria.llmerchat.ui.AnimatedExpandableListView;

import java.util.ArrayList;

/**
 * @Description 分类的适配器
 */
public class ExampleAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Kept as passed, not copied, so changes the caller makes to this list show up on the next
	 * refresh.
	 */
	private ArrayList<ProductParentBean> groupList ;

	/**
	 * -1 matches no group position, so no collapsed group is reddened until setSelectedPosition is
	 * called.
	 */
	private int selectedGroupPosition = -1;
	/**
	 * Compared with both group ids and child ids, so a parent row and a child row that share an id
	 * are both highlighted.
	 */
	private int currCategoryId=-1;
	
	public ExampleAdapter(Context context,ArrayList<ProductParentBean> list) {
		mContext = context;
		groupList=list;
		mInflater = LayoutInflater.from(mContext);
	}
	/**
	 * Stores the group position used to redden a collapsed group row; it takes effect on the next
	 * bind.
	 */
	public void setSelectedPosition(int selectedGroupPosition,int selectedChildPosition){
		this.selectedGroupPosition=selectedGroupPosition;
	}
	public void setCurrentCategoryId(int currCategoryId){
		this.currCategoryId=currCategoryId;
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupList.get(groupPosition).getChild_category().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are the positions themselves, e.g. child 3 of any group has id 3.
		return childPosition;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder;

		if (convertView == null) {
			holder = new GroupHolder();
			convertView = mInflater.inflate(R.layout.shop_text_item, parent,
					false);
			holder.title = (TextView) convertView.findViewById(R.id.shop_item_tv);
			holder.img=(ImageView) convertView.findViewById(R.id.shop_text_item_image);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}

		holder.title.setText(((ProductParentBean) getGroup(groupPosition))
				.getName());
		holder.title.setTextColor(mContext.getResources().getColor(
				R.color.app_text));
		
		// The title is red when the group's id equals currCategoryId, otherwise normal.
		if(((ProductParentBean)getGroup(groupPosition)).getId()==currCategoryId){
			holder.title.setTextColor(mContext.getResources().getColor(R.color.index_red));
		}else{
			holder.title.setTextColor(mContext.getResources().getColor(
					R.color.app_normal_text));
		}
		// A collapsed group shows the down arrow and also turns red when it is the selected group,
		// even if its id is not the current category. An expanded group shows the up arrow and
		// keeps the color chosen above.
		if(!isExpanded){
			holder.img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_index_down));
			if(groupPosition==selectedGroupPosition){
				holder.title.setTextColor(mContext.getResources().getColor(R.color.index_red));
			}
		}else{
			holder.img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_index_up));
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	@Override
	public View getRealChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Child rows reuse GroupHolder and fill its extra line fields; the cast on recycle expects
		// a convertView inflated from this child layout.
		GroupHolder holder;
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = mInflater.inflate(R.layout.shop_child_text_item,
					parent, false);
			holder.line=(TextView) convertView.findViewById(R.id.shop_text_item_line);
			holder.title = (TextView) convertView
					.findViewById(R.id.shop_item_tv);
			holder.rightLine=(TextView) convertView.findViewById(R.id.shop_text_item_right_line);
			holder.img=(ImageView) convertView.findViewById(R.id.shop_text_item_image);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		// The arrow image exists in the child layout but is always hidden for child rows.
		holder.img.setVisibility(View.GONE);
		holder.title.setText(((ProductChildBean) getChild(groupPosition, childPosition)).getName().toString());
		// The current-category child gets the left line and red text with the right line hidden.
		// Every other child gets the inverse, so exactly one of the two lines is visible in each
		// row.
		if(((ProductChildBean) getChild(groupPosition, childPosition)).getId()==currCategoryId){
			holder.line.setVisibility(View.VISIBLE);
			holder.title.setTextColor(mContext.getResources().getColor(R.color.index_red));
			holder.rightLine.setVisibility(View.INVISIBLE);
		}else{
			holder.line.setVisibility(View.INVISIBLE);
			holder.title.setTextColor(mContext.getResources().getColor(
					R.color.app_normal_text));
			holder.rightLine.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		// The count comes straight from the group's child list, so a group with an empty list
		// expands to nothing.
		return groupList.get(groupPosition).getChild_category().size();
	}

	
	
	/**
	 * Caches a row's views in the convertView tag, so findViewById runs only when a row is first
	 * inflated. Child rows fill line and rightLine; group rows leave them null.
	 */
	public static class GroupHolder {
		ImageView img;
		TextView title;
		TextView line;
		TextView rightLine;
		
	}
}
