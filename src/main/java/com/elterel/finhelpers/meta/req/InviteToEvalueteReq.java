/*
 * Request body for inviting an evaluation, holding seven strings in a static nested Tagset. These
 * are the user, consulter, consult event, service user and evaluated event ids, a
 * consultertigaseuid and a channel type. The fields are public, and their accessors store and
 * return values unchanged.
 */
package com.elterel.finhelpers.meta.req;

import com.elterel.finhelpers.base.framework.net.params.sample.BaseRequestCrm;

/**
 * 邀请评价
 */
public class InviteToEvalueteReq extends BaseRequestCrm {

	/**
	 * Null until setTagset is called, so the Tagset must be built and attached before any field is
	 * read through getTagset().
	 */
	private Tagset tagset;

	public Tagset getTagset() {
		return tagset;
	}

	public void setTagset(Tagset tagset) {
		this.tagset = tagset;
	}

	public static class Tagset {
		public String userid;
		public String consulterid;
		public String consulteventid;
		public String servuserid;
		public String evaluatedeventid;
		public String consultertigaseuid;
		/**
		 * channeltype is free text here; this class checks no allowed values.
		 */
		public String channeltype;

		public String getUserid() {
			return userid;
		}

		public void setUserid(String userid) {
			this.userid = userid;
		}

		public String getConsulterid() {
			return consulterid;
		}

		public void setConsulterid(String consulterid) {
			this.consulterid = consulterid;
		}

		public String getConsulteventid() {
			return consulteventid;
		}

		public void setConsulteventid(String consulteventid) {
			this.consulteventid = consulteventid;
		}

		public String getServuserid() {
			return servuserid;
		}

		public void setServuserid(String servuserid) {
			this.servuserid = servuserid;
		}

		public String getEvaluatedeventid() {
			return evaluatedeventid;
		}

		public void setEvaluatedeventid(String evaluatedeventid) {
			this.evaluatedeventid = evaluatedeventid;
		}

		public String getConsultertigaseuid() {
			return consultertigaseuid;
		}

		public void setConsultertigaseuid(String consultertigaseuid) {
			this.consultertigaseuid = consultertigaseuid;
		}

		public String getChanneltype() {
			return channeltype;
		}

		public void setChanneltype(String channeltype) {
			this.channeltype = channeltype;
		}
	}
}
