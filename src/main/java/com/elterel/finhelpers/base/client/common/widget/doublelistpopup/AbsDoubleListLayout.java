/*
 * Builds a two-column picker: the left list shows group items and the right list shows the
 * children of the current group, each list driven by an AbsDoubleListAdapter built over lists this
 * layout holds. Construction with a group list copies it into groupList and a position-keyed map
 * of child lists, inflates the layout, wires both adapters and preselects group position 1 and
 * child position 0. A click on a childless group reports that group item at once, while a click on
 * a group with children refills the right list in place. A child click builds a new Dictitem from
 * the current group and the child and hands it to the registered listener.
 */
package com.elterel.finhelpers.base.client.common.widget.doublelistpopup;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.client.common.widget.doublelistpopup.adapter.AbsDoubleListAdapter;
import com.elterel.finhelpers.base.framework.util.Dictitem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AbsDoubleListLayout extends LinearLayout {

	private ListView groupListView;

	private ArrayList<Dictitem> groupList = new ArrayList<Dictitem>();
	/**
	 * Refilled with clear and addAll and never reassigned; childLvAdapter is built over this same
	 * instance.
	 */
	private LinkedList<Dictitem> childList = new LinkedList<Dictitem>();

	/**
	 * Maps each group's index in groupList to its children, or to null when it has none; initData
	 * puts a key for every group, so size() equals the group count.
	 */
	private SparseArray<LinkedList<Dictitem>> groupIdChildList = new SparseArray<LinkedList<Dictitem>>();

	private AbsDoubleListAdapter groupLvAdapter;

	private AbsDoubleListAdapter childLvAdapter;

	private ListView childListView;

	private OnSelectListener mOnSelectListener;

	/**
	 * Index of the group whose children fill the right list; starting at 1, a layout with fewer
	 * than two groups, or with a childless second group, starts with an empty right list.
	 */
	private int groupPos = 1;
	private int childPos = 0;
	/**
	 * Last child clicked or the preselected child, returned by getShowText; stays an empty
	 * Dictitem when the right list starts empty.
	 */
	private Dictitem selectDictitem = new Dictitem();

	/**
	 * Passes null groups, so init does nothing here: no layout is inflated and the list views stay
	 * null, so setDefaultSelect must not be called on such an instance.
	 */
	public AbsDoubleListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, null);
	}

	public AbsDoubleListLayout(Context context, List<GroupDictitem> dictitems) {
		super(context);
		init(context, dictitems);
	}

	private void init(Context context, List<GroupDictitem> dictitems) {

		if (dictitems != null) {
			initData(dictitems);

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Attaches the inflated layout to this view, which is why both ListViews can be found
			// on this just after.
			inflater.inflate(R.layout.layout_double_list_title_drop, this, true);

			groupListView = (ListView) findViewById(R.id.lv_title_drop_list_left);
			childListView = (ListView) findViewById(R.id.lv_title_drop_list_right);

			groupLvAdapter = new AbsDoubleListAdapter(context, groupList,R.drawable.popup_choose_item_bg_on);

			groupLvAdapter.setSelectedPositionNoNotify(groupPos);
			groupLvAdapter
					.setOnItemClickListener(new AbsDoubleListAdapter.OnItemClickListener() {
						public void onItemClick(View view, int position) {
							// Positions past the last group are ignored, since the map holds one
							// key per group.
							if (position < groupIdChildList.size()) {
								// a group without children is selected directly
								if (groupIdChildList.get(position) == null) {
									if (mOnSelectListener!=null) {
										mOnSelectListener.getSelectedDictitem(groupList.get(position));
									}
								} else {
									// Only a group with children becomes the current group, so
									// later child clicks name this group in their result.
									groupPos = position;
									childList.clear();
									childList.addAll(groupIdChildList
											.get(position));
									childLvAdapter.notifyDataSetChanged();
								}
							}
						}

					});
			groupListView.setAdapter(groupLvAdapter);

			// Fills the right list for the preselected group before its adapter exists; both
			// checks are needed because groupPos may exceed the group count or point to a
			// childless group.
			if ((groupPos < groupIdChildList.size())
					&& (groupIdChildList.get(groupPos) != null))
				childList.addAll(groupIdChildList.get(groupPos));

			childLvAdapter = new AbsDoubleListAdapter(context, childList,R.drawable.popup_choose_item_bg_on);
		

			childLvAdapter.setSelectedPositionNoNotify(childPos);
			childLvAdapter
					.setOnItemClickListener(new AbsDoubleListAdapter.OnItemClickListener() {
						public void onItemClick(View view, int position) {
							// Stored even with no listener, so getShowText reflects the click.
							selectDictitem = childList.get(position);

							if (mOnSelectListener != null) {

								String showText = "";
								// the "allid" child shows the group name
								if ("allid".equals(selectDictitem.getItemcode())) {
									showText = groupList.get(
											groupPos).getDictname();
								} else {
									showText = selectDictitem.getDictname();
								}
								
								// Encodes the current group as itemcode#dictname, e.g. a group
								// with code 01 and name Region gives 01#Region.
								String censustype = groupList.get(
										groupPos).getItemcode()+"#"+groupList.get(
												groupPos).getDictname();
								
								Dictitem selectDict = new Dictitem(censustype,showText,selectDictitem.getItemcode());
							
								mOnSelectListener
										.getSelectedDictitem(selectDict);							
							}
						}
					});
			childListView.setAdapter(childLvAdapter);
			// Guards an empty right list, where childPos 0 has no element.
			if (childPos < childList.size())
				selectDictitem = childList.get(childPos);
			setDefaultSelect();
		}

	}

	/**
	 * Copies each group item into groupList and its children into a fresh LinkedList keyed by the
	 * group's index; a null or empty child list is stored as null, which the click handler treats
	 * as a group selected directly.
	 */
	private void initData(List<GroupDictitem> dictitems) {
		for (int i = 0; i < dictitems.size(); i++) {
			groupList.add(dictitems.get(i).getGroupDict());
			if ((dictitems.get(i).getChildDictList() != null)
					&& (dictitems.get(i).getChildDictList().size() > 0)) {
				LinkedList<Dictitem> tItem = new LinkedList<Dictitem>();
				for (int j = 0; j < dictitems.get(i).getChildDictList().size(); j++)
					tItem.add(dictitems.get(i).getChildDictList().get(j));
				groupIdChildList.put(i, tItem);
			} else {
				groupIdChildList.put(i, null);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Scrolls both lists to the stored positions; needs init to have run with data.
	 */
	public void setDefaultSelect() {
		groupListView.setSelection(groupPos);
		childListView.setSelection(childPos);
	}

	public Dictitem getShowText() {
		return selectDictitem;
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		void getSelectedDictitem(Dictitem dictitem);
	}
}
