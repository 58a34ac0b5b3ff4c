/*
 * Serializable holder for one consultation, carrying the consultant's side (event id, type, text,
 * time, user, head picture, nature), the server's side (serving user, event id, start time,
 * comment, star, answer) and a status. Two attribute lists reuse nested types from the
 * consult-detail response and the first-answer request. Three boolean flags, all false at
 * construction, record pending steps. Accessors only store and return values: nothing is parsed,
 * validated or defaulted, so every String field stays null until it is set.
 */
package com.elterel.finhelpers.bean;

import com.elterel.finhelpers.meta.req.FirstAnswerReq;
import com.elterel.finhelpers.meta.resp.QueryConsultDetailResp;

import java.io.Serializable;
import java.util.List;

public class ConsultObject implements Serializable {

	/**
	 * A fixed id keeps earlier serialized instances readable after compatible field changes;
	 * changing it makes them fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 2320822181751904705L;

	private String	servuserid;
	private String	tigaseuid;
	private String	serviceeventid;
	private String	servstarttime;
	private String	servicecomment;
	private String	servicestar;
	private String	answercontent;
	private String	consulteventid;
	private String	consulttype;
	private String	consultcontent;
	private String	consulttime;
	private String consultuserid;
	private String	status;
	private String servuserheadpic;//头像地址
	private String consultheadpic;
	private String consultnature;//标识一句话评估

	/**
	 * Serialization succeeds only if the runtime list and its elements are serializable; otherwise
	 * writing throws NotSerializableException.
	 */
	private List<QueryConsultDetailResp.Crset.Attr> attrlist;
	private List<FirstAnswerReq.Crset.Attrlist> answerAttrlist;
	
	/**
	 * The fields start with "is", but the accessors are isNeedSendAnswer and setNeedSendAnswer, so
	 * the bean property name is needSendAnswer, and likewise for the other two flags.
	 */
	private boolean isNeedSendAnswer = false;//是否需要提交评估
	private boolean isNeedConfirmService = false;//是否需要确认服务
	private boolean isWaitingForAnswer = false;//是否等待回答
	/**
	 * Not initialised; stays null until setChanneltype is called.
	 */
	private String channeltype;

	public String getServuserid() {
		return servuserid;
	}

	public void setServuserid(String servuserid) {
		this.servuserid = servuserid;
	}

	public String getTigaseuid() {
		return tigaseuid;
	}

	public void setTigaseuid(String tigaseuid) {
		this.tigaseuid = tigaseuid;
	}

	public String getServiceeventid() {
		return serviceeventid;
	}

	public void setServiceeventid(String serviceeventid) {
		this.serviceeventid = serviceeventid;
	}

	public String getServstarttime() {
		return servstarttime;
	}

	public void setServstarttime(String servstarttime) {
		this.servstarttime = servstarttime;
	}

	public String getServicecomment() {
		return servicecomment;
	}

	public void setServicecomment(String servicecomment) {
		this.servicecomment = servicecomment;
	}

	public String getServicestar() {
		return servicestar;
	}

	public void setServicestar(String servicestar) {
		this.servicestar = servicestar;
	}

	public String getAnswercontent() {
		return answercontent;
	}

	public void setAnswercontent(String answercontent) {
		this.answercontent = answercontent;
	}

	public String getConsulteventid() {
		return consulteventid;
	}

	public void setConsulteventid(String consulteventid) {
		this.consulteventid = consulteventid;
	}

	public String getConsulttype() {
		return consulttype;
	}

	public void setConsulttype(String consulttype) {
		this.consulttype = consulttype;
	}

	public String getConsultcontent() {
		return consultcontent;
	}

	public void setConsultcontent(String consultcontent) {
		this.consultcontent = consultcontent;
	}

	public String getConsulttime() {
		return consulttime;
	}

	public void setConsulttime(String consulttime) {
		this.consulttime = consulttime;
	}

	public String getConsultuserid() {
		return consultuserid;
	}

	public void setConsultuserid(String consultuserid) {
		this.consultuserid = consultuserid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<QueryConsultDetailResp.Crset.Attr> getAttrlist() {
		return attrlist;
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list show up through getAttrlist.
	 */
	public void setAttrlist(List<QueryConsultDetailResp.Crset.Attr> attrlist) {
		this.attrlist = attrlist;
	}


	public List<FirstAnswerReq.Crset.Attrlist> getAnswerAttrlist() {
		return answerAttrlist;
	}

	/**
	 * Keeps the caller's list itself, as setAttrlist does.
	 */
	public void setAnswerAttrlist(List<FirstAnswerReq.Crset.Attrlist> answerAttrlist) {
		this.answerAttrlist = answerAttrlist;
	}

	public String getServuserheadpic() {
		return servuserheadpic;
	}

	public void setServuserheadpic(String servuserheadpic) {
		this.servuserheadpic = servuserheadpic;
	}
	
	public String getConsultheadpic() {
		return consultheadpic;
	}

	public void setConsultheadpic(String consultheadpic) {
		this.consultheadpic = consultheadpic;
	}

	public String getConsultnature() {
		return consultnature;
	}

	public void setConsultnature(String consultnature) {
		this.consultnature = consultnature;
	}

	public boolean isNeedSendAnswer() {
		return isNeedSendAnswer;
	}

	public void setNeedSendAnswer(boolean isNeedSendAnswer) {
		this.isNeedSendAnswer = isNeedSendAnswer;
	}

	public boolean isNeedConfirmService() {
		return isNeedConfirmService;
	}

	public void setNeedConfirmService(boolean isNeedConfirmService) {
		this.isNeedConfirmService = isNeedConfirmService;
	}

	public boolean isWaitingForAnswer() {
		return isWaitingForAnswer;
	}

	public void setWaitingForAnswer(boolean isWaitingForAnswer) {
		this.isWaitingForAnswer = isWaitingForAnswer;
	}

	public String getChanneltype() {
		return channeltype;
	}

	/**
	 * Stored as given, with no check against the channel codes "0" to "3" in BeanType.
	 */
	public void setChanneltype(String channeltype) {
		this.channeltype = channeltype;
	}

}
