/*
 * Holds the reply header beans parsed from backend responses, mirroring several of the
 * RequestHeader beans. DubboHeader is flat, carrying the return code, type and message next to
 * timing and sequence fields. CrmHeader puts its return code, type and message in a nested Retinfo
 * and its sequence numbers in a nested Sequence, so both stay null unless set. The outer class is
 * final, has no instance fields, and only supplies the serialVersionUID that CrmHeader returns
 * from a static getter.
 */
package com.elterel.finhelpers.base.framework.net.params;

import java.io.Serializable;

/**
 * Summary 公共返回头信息 
 * 
 */
public final class ResponseHeader implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public static class DubboHeader {
		private String interfaceID;
		private String accessType;
		private String rspTime;
		private String rspSeq;
		private String retCode;
		private String retType;
		private String retMsg;
		private String token;
		
		public String getAccessType() {
			return accessType;
		}
		public void setAccessType(String accessType) {
			this.accessType = accessType;
		}
		public String getInterfaceID() {
			return interfaceID;
		}
		public void setInterfaceID(String interfaceID) {
			this.interfaceID = interfaceID;
		}
		public String getRspTime() {
			return rspTime;
		}
		public void setRspTime(String rspTime) {
			this.rspTime = rspTime;
		}
		public String getRspSeq() {
			return rspSeq;
		}
		public void setRspSeq(String rspSeq) {
			this.rspSeq = rspSeq;
		}
		public String getRetCode() {
			return retCode;
		}
		public void setRetCode(String retCode) {
			this.retCode = retCode;
		}
		public String getRetType() {
			return retType;
		}
		public void setRetType(String retType) {
			this.retType = retType;
		}
		public String getRetMsg() {
			return retMsg;
		}
		public void setRetMsg(String retMsg) {
			this.retMsg = retMsg;
		}
		public String getToken() {
			return token;
		}
		public void setToken(String token) {
			this.token = token;
		}
	}
	/**
	 * Reply counterpart of RequestHeader.CrmHeader. Unlike the request bean it does not implement
	 * Serializable.
	 */
	public static class CrmHeader {
		
		private String 		   process_code;
		private String 		   verify_code;
		
		private String         token;
		
		private String         resp_time;
		
		public String getMenuid() {
			return menuid;
		}

		public void setMenuid(String menuid) {
			this.menuid = menuid;
		}

		private String         menuid;

		private Sequence       sequence;

		private Retinfo        retinfo;

		public String getProcess_code() {
			return process_code;
		}

		public void setProcess_code(String process_code) {
			this.process_code = process_code;
		}

		public String getVerify_code() {
			return verify_code;
		}

		public void setVerify_code(String verify_code) {
			this.verify_code = verify_code;
		}

		public String getResp_time() {
			return resp_time;
		}

		public void setResp_time(String resp_time) {
			this.resp_time = resp_time;
		}

		public Sequence getSequence() {
			return sequence;
		}

		public void setSequence(Sequence sequence) {
			this.sequence = sequence;
		}

		public Retinfo getRetinfo() {
			return retinfo;
		}

		public void setRetinfo(Retinfo retinfo) {
			this.retinfo = retinfo;
		}

		/**
		 * Returns the enclosing ResponseHeader's private constant, which a static nested class can
		 * read directly; it is not an id of CrmHeader itself.
		 */
		public static long getSerialversionuid() {
			return serialVersionUID;
		}

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}

		/**
		 * Groups the two sequence values of a CRM reply.
		 */
		public static class Sequence {

			private String         resp_seq;

			private String         operation_seq;

			public String getResp_seq() {
				return resp_seq;
			}

			public void setResp_seq(String resp_seq) {
				this.resp_seq = resp_seq;
			}

			public String getOperation_seq() {
				return operation_seq;
			}

			public void setOperation_seq(String operation_seq) {
				this.operation_seq = operation_seq;
			}

		}
		/**
		 * Groups the return code, type and message of a CRM reply; code that checks a result has
		 * to test getRetinfo() for null before reading them.
		 */
		public  static class  Retinfo {
			private String         retcode;

			private String         rettype;

			private String         retmsg;

			public String getRetcode() {
				return retcode;
			}

			public void setRetcode(String retcode) {
				this.retcode = retcode;
			}

			public String getRettype() {
				return rettype;
			}

			public void setRettype(String rettype) {
				this.rettype = rettype;
			}

			public String getRetmsg() {
				return retmsg;
			}

			public void setRetmsg(String retmsg) {
				this.retmsg = retmsg;
			}
		}
	}
	
	
	
	
}
