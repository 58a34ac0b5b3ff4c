/*
 * Request body for answering a consultation: five strings sit in a static nested Tagset, which is
 * attached through setTagset. The Tagset fields are public and also have getters and setters, so
 * both forms read the same values.
 */
package com.elterel.finhelpers.meta.req;

import com.elterel.finhelpers.base.framework.net.params.sample.BaseRequestCrm;

/**
 * 
 * 我要回答请求实体
 * 
 */
public class AnswerConsultationReq extends BaseRequestCrm {

	/**
	 * Null until setTagset is called; nothing in this class creates a default Tagset.
	 */
	private Tagset tagset;

	public Tagset getTagset() {
		return tagset;
	}

	public void setTagset(Tagset tagset) {
		this.tagset = tagset;
	}

	public static class Tagset {
		public String consultnature;
		public String consultuserid;
		public String consulteventid;
		public String answercontent;
		public String servuserid;

		public String getAnswercontent() {
			return answercontent;
		}

		public void setAnswercontent(String answercontent) {
			this.answercontent = answercontent;
		}

		public String getConsultuserid() {
			return consultuserid;
		}

		public void setConsultuserid(String consultuserid) {
			this.consultuserid = consultuserid;
		}

		public String getServuserid() {
			return servuserid;
		}

		public void setServuserid(String servuserid) {
			this.servuserid = servuserid;
		}

		public String getConsultnature() {
			return consultnature;
		}

		public void setConsultnature(String consultnature) {
			this.consultnature = consultnature;
		}

		public String getConsulteventid() {
			return consulteventid;
		}

		public void setConsulteventid(String consulteventid) {
			this.consulteventid = consulteventid;
		}

	}
}
