/*
 * Request body for a status query, carrying one consult event id in a nested Tagset.
 */
package com.elterel.finhelpers.meta.req;

import com.elterel.finhelpers.base.framework.net.params.sample.BaseRequestCrm;

/**
 * 
 * 查询顾问状态请求实体（查询智咖状态是在线、离开，还是离线）
 * 
 */
public class QueryConsultStatusReq extends BaseRequestCrm {

	private Tagset tagset;

	public Tagset getTagset() {
		return tagset;
	}

	public void setTagset(Tagset tagset) {
		this.tagset = tagset;
	}

	/**
	 * Tagset is an inner class, not a static one, so it needs an enclosing instance and is created
	 * as req.new Tagset().
	 */
	public class Tagset {
		public String consulteventid;

		public String getConsulteventid() {
			return consulteventid;
		}

		public void setConsulteventid(String consulteventid) {
			this.consulteventid = consulteventid;
		}
	}

}
