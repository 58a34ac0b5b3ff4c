package com.elterel.finhelpers.base.framework.util;

import java.io.Serializable;

/**
 * One entry of a code list (dictionary): the list (dictcode, dictname) and the item (itemcode,
 * itemname, ordernum).
 */
public class Dictitem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String dictcode;

	public String dictname;

	public String itemcode;

	public String itemname;

	public String ordernum;

	public Dictitem() {
	}

	/**
	 * An option with its code and shown name (dictname and itemname both hold the name).
	 */
	public Dictitem(String itemcode, String name) {
		this.itemcode = itemcode;
		this.dictname = name;
		this.itemname = name;
	}

	public Dictitem(String dictcode, String dictname, String itemcode) {
		this.dictcode = dictcode;
		this.dictname = dictname;
		this.itemcode = itemcode;
	}

	/**
	 * Copies every field of item into this one.
	 */
	public void clone(Dictitem item) {
		dictcode = item.dictcode;
		dictname = item.dictname;
		itemcode = item.itemcode;
		itemname = item.itemname;
		ordernum = item.ordernum;
	}

	public String getDictcode() {
		return dictcode;
	}

	public void setDictcode(String dictcode) {
		this.dictcode = dictcode;
	}

	public String getDictname() {
		return dictname;
	}

	public void setDictname(String dictname) {
		this.dictname = dictname;
	}

	public String getItemcode() {
		return itemcode;
	}

	public void setItemcode(String itemcode) {
		this.itemcode = itemcode;
	}

	public String getItemname() {
		return itemname;
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}

	public String getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}
}
