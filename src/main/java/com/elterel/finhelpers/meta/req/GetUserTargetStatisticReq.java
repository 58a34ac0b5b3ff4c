/*
 * Request body for user statistics, carrying a user id and a statistic type in a static nested
 * Tagset.
 */
package com.elterel.finhelpers.meta.req;

import com.elterel.finhelpers.base.framework.net.params.sample.BaseRequestCrm;

/**
 * 
 * 获取在线时间请求实体 助理 智囊统计  智囊数据图表的统计
 * 
 */
public class GetUserTargetStatisticReq extends BaseRequestCrm {

	private Tagset tagset;

	public Tagset getTagset() {
		return tagset;
	}

	public void setTagset(Tagset tagset) {
		this.tagset = tagset;
	}

	public static class Tagset {
		/**
		 * Unlike the Tagset fields of the other requests, these are private, so they can be
		 * reached only through the getters and setters.
		 */
		private String userid;
		private String statistictype;// D， 日； M ， 月

		public String getUserid() {
			return userid;
		}

		public void setUserid(String userid) {
			this.userid = userid;
		}

		public String getStatistictype() {
			return statistictype;
		}

		public void setStatistictype(String statistictype) {
			this.statistictype = statistictype;
		}
	}
}
