/*
 * Defines a request with nested Step and ListData requests, each of which extends SerialRequest
 * and hands its own class and an ordered array of field names to the superclass.
 * GsonUtil.toJsonLink walks that array by index through getLinkedMap, so the array sets the JSON
 * key order and decides which fields are written. Strings are copied as they are, the list becomes
 * a list of maps, and Step becomes a nested map. Every class here returns REQ_BASE, so
 * BaseRequest.toRequestParams and getRespParse return null for them.
 */
package com.elterel.finhelpers.base.framework.net.json;

import java.util.ArrayList;
import java.util.List;

public class AlertListQryReq extends SerialRequest {

	private Step step;
	private String region;
	private String begindate;
	private String enddate;
	private String staffno;
	private List<ListData> list;

	public AlertListQryReq() {
		// Each name must match a field declared in this class, because getProperty finds it with
		// getDeclaredField. The key order follows this array and not the declaration order, so
		// enddate is written first.
		super(AlertListQryReq.class, new String[] { "enddate", "staffno", "step", "region", "begindate", "list" });
		// The list starts empty, so getLinkedMap writes an empty list of maps for "list" unless
		// setList replaces it.
		this.list = new ArrayList<ListData>();
	}

	public List<ListData> getList() {
		return list;
	}

	public void setList(List<ListData> list) {
		this.list = list;
	}

	public String getStaffno() {
		return staffno;
	}

	public void setStaffno(String staffno) {
		this.staffno = staffno;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getBegindate() {
		return begindate;
	}

	public void setBegindate(String begindate) {
		this.begindate = begindate;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public Step getStep() {
		return step;
	}

	public void setStep(Step step) {
		this.step = step;
	}

	@Override
	public int getReqType() {
		return REQ_BASE;
	}

	/**
	 * A Step value is neither a String nor a List, so getLinkedMap recurses into it and writes it
	 * as a nested map.
	 */
	public static class Step extends SerialRequest {

		private String zzz;
		private String mmmm;
		private String aaaa;

		public Step() {
			super(Step.class, new String[] { "zzz", "mmmm", "aaaa" });
		}

		public String getZzz() {
			return zzz;
		}

		public void setZzz(String zzz) {
			this.zzz = zzz;
		}

		public String getMmmm() {
			return mmmm;
		}

		public void setMmmm(String mmmm) {
			this.mmmm = mmmm;
		}

		public String getAaaa() {
			return aaaa;
		}

		public void setAaaa(String aaaa) {
			this.aaaa = aaaa;
		}

		@Override
		public int getReqType() {
			return REQ_BASE;
		}

	}

	/**
	 * Each element of list is turned into its own map by getLinkedMap.
	 */
	public static class ListData extends SerialRequest {

		private String testlist;

		public ListData() {
			super(ListData.class, new String[] { "testlist" });
		}

		public String getTestlist()
		{
			return testlist;
		}
		public void setTestlist(String testlist)
		{
			this.testlist = testlist;
		}
		@Override
		public int getReqType() {
			return REQ_BASE;
		}

	}
}
