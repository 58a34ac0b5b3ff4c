/*
 * One search field. The inherited code and name identify it, type picks its input kind from
 * Constants, valuescope lists its choices, and resultInput carries the user's entry back to
 * SearchFilterable.
 */
package com.elterel.finhelpers.base.client.common.widget.search2;

import com.elterel.finhelpers.base.framework.util.Dictitem;

import java.util.List;

/**
 * Adapter过滤条件.
 */
public class FilterConstraint extends Dictitem{
	private static final long	serialVersionUID	= 1L;

	public int sortOrder = 0;
	public Object resultInput;

	public int type;
	public boolean isMust;//标记为必填项
	public boolean isNum;//标记为数字选项
	public String defaultval;//默认值
	public List<Dictitem> valuescope;
	public String title;
	public String hint;


	public FilterConstraint() {
		super();
	}

	public FilterConstraint(String dictid, String dictname, int type) {
		super(dictid, dictname);
		this.type = type;
	}

	/**
	 * Returns a new Dictitem holding only the code and name, without the type, choices or result.
	 */
	public Dictitem getDictitem(){
		return new Dictitem(itemcode, dictname);
	}
	@Override
	public String toString() {
		return "FilterConstraint [type=" + type + ", dictid=" + itemcode + ", dictname=" + dictname + ", resultInput="
				+ resultInput + "]";
	}

}
