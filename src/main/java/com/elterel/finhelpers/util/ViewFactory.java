/*
 * Builds form rows for scene attributes. viewCreator inflates one FromEditView per attribute
 * according to its value type code. Every edit, choice or date the user makes goes back through
 * ViewFactoryCallBack, keyed by the attribute code: text and money rows report through
 * AttrTextWatcher, select rows through an AbsSingleChoicePopup, and time rows through a
 * DateTimePick. The callback also supplies each row's default value, so it must be given in the
 * constructor.
 */
package com.elterel.finhelpers.util;

import android.content.Context;
import android.text.Editable;
import android.view.View;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.base.client.common.widget.datepick.DateTimePick;
import com.elterel.finhelpers.base.client.common.widget.dialog.AbsSingleChoicePopup;
import com.elterel.finhelpers.base.framework.util.DateUtil;
import com.elterel.finhelpers.base.framework.util.Dictitem;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.meta.resp.QueryEventAttrruleResp;
import com.elterel.finhelpers.ui.view.FromEditView;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景视图生成器
 */
public class ViewFactory {
	
	/**
	 * viewCreator builds rows only for the money, edit, select and time codes; it returns null for
	 * any other code.
	 */
	public static final String TYPE_MONEY = "0";
	public static final String TYPE_EDIT = "1";
	public static final String TYPE_SELECT = "2";
	public static final String TYPE_TIME = "4";
	public static final String TYPE_GROUP = "6";
	public static final String TYPE_PASSWORD = "7";

	private Context mContext;
	private ViewFactoryCallBack mCallBack;
	
	public ViewFactory(Context context,ViewFactoryCallBack callback){
		mContext = context;
		mCallBack = callback;
	}
	
	
	/**
	 * Holds the date picker opened most recently; each click on a time row replaces it.
	 */
	private DateTimePick dateTimePicker;
	/**
	 * 场景视图生成器
	 * @return
	 */
	public FromEditView viewCreator(final QueryEventAttrruleResp.Crset.Attrlist item) {
		String hint = item.getInteractionattrname();
		String attrtype = item.getIntervaluetype();
		final String attrcode = item.getInteractionattrcode();
		// Without a callback no row is built and null is returned.
		if(mCallBack==null) return null;
		String defaultval = mCallBack.getDefaultval(attrcode);
		final String attrid = attrcode;
		FromEditView view = null;
		// Each row gets its own watcher carrying its attribute code, so edits in different rows
		// never mix.
		AttrTextWatcher textWatcher = new AttrTextWatcher(attrid);
		if(TYPE_EDIT.equals(attrtype)){
			view = (FromEditView)View.inflate(mContext, R.layout.form_edit_item, null);
			// A suffix is added to the hint, e.g. hint "Amount" with suffix "USD" becomes
			// "Amount(USD)".
			if(StringUtil.isNotEmpty(item.getIntervaluesuffix())){
				hint = hint +"("+item.getIntervaluesuffix()+")";
			}
			view.setHint(hint);
			view.setText(defaultval);
			view.setOnTextChangedListener(textWatcher);
		}else if(TYPE_SELECT.equals(attrtype)){
			view = (FromEditView)View.inflate(mContext, R.layout.form_select_item, null);
			view.setHint(hint);
			// The raw default code is shown first and is replaced below by the matching item's
			// name, so the row shows a name rather than a code.
			view.setText(defaultval);
			final List<Dictitem> items = new ArrayList<Dictitem>();
			for(QueryEventAttrruleResp.Crset.Valuelist valueitem:item.getValues()){
				items.add(new Dictitem(valueitem.getItemcode(), valueitem.getItemname()));
				if(valueitem.getItemcode().equals(defaultval)){
					view.setText(valueitem.getItemname());
				}
			}
			view.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					showChoiceDialog(mContext,(FromEditView)v,"",attrcode,items);
				}
			});
		}else if(TYPE_MONEY.equals(attrtype)){
			view = (FromEditView)View.inflate(mContext, R.layout.form_edit_item, null);
			if(StringUtil.isNotEmpty(item.getIntervaluesuffix())){
				hint = hint +"("+item.getIntervaluesuffix()+")";
			}
			view.setHint(hint);
			view.setText(defaultval);
			view.setDigitalOnly(true);
			view.setOnTextChangedListener(textWatcher);
		}else if(TYPE_TIME.equals(attrtype)){
			view = (FromEditView)View.inflate(mContext, R.layout.form_select_item, null);
			view.setHint(hint);
			view.setText(defaultval);
			view.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					showCalendarPop((FromEditView)v,attrcode);
				}
			});
		}
		return view;
	}
	
	/**
	 * 属性编辑内容改变
	 */
	private class AttrTextWatcher implements FromEditView.OnTextChangedListener{
		private String attrid;

		public AttrTextWatcher(String attrid) {
			super();
			this.attrid = attrid;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Reports the whole current text after every change, not just the change.
			if(mCallBack!=null){
				mCallBack.onInputAttr(attrid, s.toString());
			}
		}
	}
	
	/**
	 * 属性选择弹出列表
	 * @param context
	 * @param view
	 * @param title
	 * @param attrid
	 * @param items
	 */
	private void showChoiceDialog(Context context,final FromEditView view,String title,final String attrid,List<Dictitem> items){
		 AbsSingleChoicePopup singleChoice = new  AbsSingleChoicePopup(context,title, items);
		 singleChoice.setOnSingleChoice(new AbsSingleChoicePopup.onSingleChoice() {
			@Override	
			public void onEnsureClick(Dictitem bean, int selectPos) {
				// The callback receives the whole Dictitem, code included, while the row shows
				// only the item name.
				if(mCallBack!=null){
					mCallBack.onChoiceAttr(attrid, bean);
				}
				view.setText(bean.getItemname());
			}
			@Override
			public void onCancelClick() {						
			}
		});
		singleChoice.show();
	}
	
	
	/**
	 * 弹出日期选择插件
	 */
	private void showCalendarPop(final FromEditView view,final String attrid) {
		 // The picker is seeded with the current time, not with the row's existing value.
		 dateTimePicker = new DateTimePick(mContext, DateUtil.getCurrentTime(),3);
		 dateTimePicker.setOnDateSetListener(new DateTimePick.OnDateSetListener() {
			 @Override
			 public void onDataCanceled(String timestamp) {
			 }
			 @Override
			 public void onDateSet(String timestamp) {
				 // The picker's timestamp string is both shown and reported as-is; cancelling
				 // changes nothing.
				 view.setText(timestamp);
				 if(mCallBack!=null){
						mCallBack.onSetDate(attrid,timestamp);
					}
			 }
		 });
		 dateTimePicker.show(DateUtil.getCurrentDate());
	 }
	
	
	/**
	 * getDefaultval is called once per row while it is built; the other three methods fire on user
	 * input and carry the attribute code.
	 */
	public interface ViewFactoryCallBack{
		public String getDefaultval(String attrid);
		public void onInputAttr(String attrid,String attrinfo);
		public void onChoiceAttr(String attrid,Dictitem info);
		public void onSetDate(String attrid,String attrinfo);
	}
}
