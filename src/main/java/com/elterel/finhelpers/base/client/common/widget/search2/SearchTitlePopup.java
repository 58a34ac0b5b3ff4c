/*
 * Abstract popup anchored to a view. It maps each FilterConstraint to its Dictitem, in list order,
 * and passes the list to setDictitems.
 */
package com.elterel.finhelpers.base.client.common.widget.search2;

import android.view.View;

import com.elterel.finhelpers.base.client.common.widget.AbsPopup;
import com.elterel.finhelpers.base.framework.collect.Lists;
import com.elterel.finhelpers.base.framework.util.Dictitem;

import java.util.List;

/**
 * 将筛选条件集转为dictitems
 */
public abstract class SearchTitlePopup extends AbsPopup {

	/**
	 * The constraint list must be non-null, since size() is called on it.
	 */
	public SearchTitlePopup(View anchor, List<FilterConstraint> constraints) {
		super(anchor);
		List<Dictitem> dicts = Lists.newArrayList();
		for (int i = 0; i < constraints.size(); i++) {
			FilterConstraint constraint = constraints.get(i);
			dicts.add(constraint.getDictitem());
		}
	    setDictitems(dicts);
	}

	private void setDictitems(List<Dictitem> dicts) {
		
	}

}
