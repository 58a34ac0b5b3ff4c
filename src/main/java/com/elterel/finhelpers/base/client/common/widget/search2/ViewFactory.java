/*
 * Builds form rows for filter constraints and reads values back out of them. viewCreator picks a
 * layout by the constraint's numeric type and fills in hint, title, default value and flags;
 * generateFormLayout chooses the base layout, and a subclass can override it. Clicking a select
 * row or a time row opens a single-choice dialog or a date picker that writes back into the row.
 * getResult walks a container's children and reads each row's FilterConstraint from
 * search_factory_tag, so callers must tag every row; viewCreator does not set that tag.
 */
package com.elterel.finhelpers.base.client.common.widget.search2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.client.common.widget.AbsPopup;
import com.elterel.finhelpers.base.client.common.widget.FormEditAction;
import com.elterel.finhelpers.base.client.common.widget.MultiCheckBoxLayout;
import com.elterel.finhelpers.base.client.common.widget.datepick.DateTimePick;
import com.elterel.finhelpers.base.client.common.widget.dialog.AbsSingleChoicePopup;
import com.elterel.finhelpers.base.framework.collect.Lists;
import com.elterel.finhelpers.base.framework.util.DateUtil;
import com.elterel.finhelpers.base.framework.util.Dictitem;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.base.framework.util.log.LogUtil;

import java.util.List;

class ViewFactory implements View.OnClickListener {

	Context mContext;
	LayoutInflater factory;

	ViewFactory(Context context) {
		this.mContext = context;
		factory = LayoutInflater.from(context);
	}

	/**
	 * 创建视图
	 * 
	 * @param constraint
	 * @return
	 */
	View viewCreator(final FilterConstraint constraint, ViewGroup parent) {

		// 相关变量处理
		String hint = constraint.hint;
		final int attrtype = constraint.type;
		// An empty hint falls back to dictname.
		if (StringUtil.isEmpty(hint))
			hint = constraint.dictname;

		final StringBuffer titlesBuffer = new StringBuffer();
		// With no title, types 2 and 5 put one fixed prefix before dictname, type 6 appends a
		// fixed suffix, and other types use another prefix.
		if (StringUtil.isEmpty(constraint.title)) {
			switch (attrtype) {
			case 2:
			case 5:
				titlesBuffer.append("\u8bf7\u9009\u62e9").append(constraint.dictname);
				break;
			case 6:
				titlesBuffer.append(constraint.dictname).append("(\u591a\u9009)");
				break;
			default:
				titlesBuffer.append("\u8bf7\u8f93\u5165").append(constraint.dictname);
			}
		} else {
			titlesBuffer.append(constraint.title);
		}
		final String title = titlesBuffer.toString();

		final String defaultval = constraint.defaultval;
		final List<Dictitem> valuescope = constraint.valuescope;
		final boolean isMust = constraint.isMust;

		View childView = generateFormLayout(parent, attrtype);

		// Only rows from generateFormLayout (types 1 to 5) are configured here. Type 3 is a
		// password field and type 4 is digits only.
		if (null != childView && childView instanceof FormEditAction) {
			FormEditAction childEdit = (FormEditAction) childView;
			childEdit.setIsMust(isMust);
			childEdit.setHint(hint);
			childEdit.setText(defaultval);
			childEdit.isNumber(constraint.isNum);
			childEdit.isPassword(3 == attrtype);
			childEdit.setDigitalOnly(4 == attrtype);
		}

		// Type 6 replaces the row with a multi-check layout that allows several checked items from
		// valuescope.
		if (6 == attrtype) {
			childView = factory.inflate(R.layout.search_form_check, parent,
					false);
			TextView label = ((TextView) childView
					.findViewById(R.id.search_form_label));
			label.setText(title);
			MultiCheckBoxLayout mcl = ((MultiCheckBoxLayout) childView
					.findViewById(R.id.search_form_multi));
			mcl.setSingleCheck(false);
			mcl.initControl(valuescope);

		}
		else if (attrtype == 0) {
			// Type 0 stores the first value in valuescope as the default selection under
			// search_factory_value, so valuescope must be non-empty.
			childView = factory.inflate(R.layout.search_form_option_hd,
					parent, false);
			final Button labelButton = ((Button) childView
					.findViewById(R.id.search_option_label));
			childView.setTag(R.id.search_factory_value, valuescope.get(0));
			Dictitem first = valuescope.get(0);
			childView.setTag(R.id.search_factory_value, first);
			labelButton.setText(first.dictname);
			labelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					AbsPopup rp = new AbsPopup(v, valuescope) {

						@Override
						protected void onPopupItemClick(Dictitem item) {
							// The selection is stored on the button's parent, so the label button
							// must stay a direct child of the row that getResult reads.
							labelButton.setText(item.getDictname());
							((View) v.getParent()).setTag(
									R.id.search_factory_value, item);
						}

						@Override
						protected void onPopupDismiss() {
						}
					};
					rp.show();
				}
			});
		}
		return childView;
	}

	/**
	 * 直接生成view
	 * 
	 * @param parent
	 * @param attrtype
	 * @return
	 */
	View generateFormLayout(ViewGroup parent, final int attrtype) {
		View childView = null;
		// Types 2 and 5 pass isTypeEdit and are then replaced by their own layouts. The row itself
		// is the click target. Any type outside 1 to 5 gives null.
		if (isTypeEdit(attrtype))
			childView = factory
					.inflate(R.layout.comm_form_edit, parent, false);

		if (isTyepSelect(attrtype)) {
			childView = factory.inflate(R.layout.comm_form_pop, parent, false);
			childView.setOnClickListener(this);
		} else if (isTyepTime(attrtype)) {
			childView = factory.inflate(R.layout.comm_form_time, parent, false);
			childView.setOnClickListener(this);
		}
		return childView;
	}

	/**
	 * On confirm, the chosen Dictitem goes under search_factory_value, where getResult reads it
	 * for type 2. Cancel leaves the row unchanged.
	 */
	void showChoiceDialog(final FormEditAction view, String title,
			final List<Dictitem> valuescope) {
		AbsSingleChoicePopup singleChoice = new AbsSingleChoicePopup(mContext,
				title, valuescope);
		singleChoice
				.setOnSingleChoice(new AbsSingleChoicePopup.onSingleChoice() {

					@Override
					public void onEnsureClick(Dictitem bean, int selectPos) {
						((View) view).setTag(R.id.search_factory_value, bean);
						view.setText(bean.getDictname());
					}

					@Override
					public void onCancelClick() {

					}
				});
		singleChoice.show();
	}

	/**
	 * The picked date is written as row text, which getResult reads back for type 5.
	 */
	void showCalendarPop(final FormEditAction view) {
		DateTimePick dateTimePicker = new DateTimePick(mContext,
				DateUtil.getCurrentTime(), 3);
		dateTimePicker.setOnDateSetListener(new DateTimePick.OnDateSetListener() {

			@Override
			public void onDateSet(String datetime) {
				view.setText(datetime);
			}

			@Override
			public void onDataCanceled(String datetime) {

			}
		});
		dateTimePicker.show(DateUtil.getCurrentDate());
	}

	@Override
	public void onClick(View v) {
		// The row must carry its constraint under search_factory_tag. Types other than 2 and 5
		// ignore the click.
		FilterConstraint constraint = (FilterConstraint) v
				.getTag(R.id.search_factory_tag);
		final int attrtype = constraint.type;
		if (2 == attrtype) {
			showChoiceDialog((FormEditAction) v, constraint.title,
					constraint.valuescope);
		} else if (5 == attrtype) {
			showCalendarPop((FormEditAction) v);
		}
	}

	/**
	 * getResult fills in and returns the tagged constraint objects themselves. Types 1, 3, 4 and 5
	 * yield text. Type 2 yields the stored Dictitem, which is null if nothing was chosen. Type 6
	 * yields item codes joined by commas, e.g. "a,b,c", or "" when nothing is selected. Type 0
	 * yields a Dictitem of the selected option's itemcode and the trimmed input. Other types keep
	 * their resultInput but are still added.
	 */
	List<FilterConstraint> getResult(ViewGroup root) {
		List<FilterConstraint> result = Lists.newArrayList();
		for (int i = 0; i < root.getChildCount(); i++) {
			View childView = root.getChildAt(i);
			FilterConstraint constraint = (FilterConstraint) childView
					.getTag(R.id.search_factory_tag);
			final int type = constraint.type;
			if (isTypeEdit(type)) {
				if (isTyepSelect(type)) {
					Dictitem value = (Dictitem) childView
							.getTag(R.id.search_factory_value);
					constraint.resultInput = value;
				} else {
					constraint.resultInput = ((FormEditAction) childView)
							.getText();
				}
			} else if (isTyepMult(type)) {
				MultiCheckBoxLayout mcl = ((MultiCheckBoxLayout) childView
						.findViewById(R.id.search_form_multi));
				List<Dictitem> selectedList = mcl.getSelectedItems();
				StringBuilder builder = new StringBuilder();
				for (int j = 0; j < selectedList.size(); j++) {
					builder.append(selectedList.get(j).getItemcode());
					if (j != selectedList.size() - 1)
						builder.append(",");
				}
				constraint.resultInput = builder.toString();
			} else if (isTyepOption(type)) {
				EditText etInput = ((EditText) childView
						.findViewById(R.id.search_option_input));
				String value = etInput.getText().toString().trim();
				Dictitem selected = (Dictitem) childView
						.getTag(R.id.search_factory_value);
				String itemcode = selected.itemcode;
				constraint.resultInput = new Dictitem(itemcode, value);
			}
			LogUtil.i(this, constraint.toString());
			result.add(constraint);
		}
		return result;
	}

	/**
	 * This covers select and time types too, which is why getResult tests for select first.
	 */
	boolean isTypeEdit(int attrtype) {
		return 1 == attrtype || 3 == attrtype || 4 == attrtype
				|| 5 == attrtype || 2 == attrtype;
	}

	boolean isTyepSelect(int attrtype) {
		return 2 == attrtype;
	}

	boolean isTyepTime(int attrtype) {
		return 5 == attrtype;
	}

	boolean isTyepMult(int attrtype) {
		return 6 == attrtype;
	}

	boolean isTyepOption(int attrtype) {
		return attrtype == 0;
	}
}
