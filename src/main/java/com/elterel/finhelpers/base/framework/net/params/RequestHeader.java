/*
 * Holds the request header beans for several backends, each a static nested class of private
 * String fields with plain getters and setters. The outer class has no members of its own and only
 * groups them. CrmHeader also carries nested Route and Channelinfo objects. EsopHeaderKsop alone
 * implements ksoap2's KvmSerializable, exposing part of its fields by index through reflection
 * driven by its static fields array. CrmHeader and EsopHeader implement Serializable, while
 * BiHeader, HBHeader and DubboHeader are plain beans; instances share no state apart from that
 * static array.
 */
package com.elterel.finhelpers.base.framework.net.params;

import com.elterel.finhelpers.base.framework.util.log.LogUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Summary 请求头参数
 * 
 */
public class RequestHeader { 
	
	/**
	 * Header bean for CRM-style calls. Besides its flat String fields it holds two nested objects,
	 * route and channelinfo, which stay null until their setters are called.
	 */
	public static class CrmHeader implements Serializable {
		
		/**
		 * Fixed version id for Java serialization; changing it makes instances serialized before
		 * the change fail to deserialize.
		 */
		private static final long serialVersionUID = 1L;
		private String	    process_code;
		private String 	    token;
		private String 		terminal;
		private String      region;
		private String      uid;
		private String      req_seq;
		private String      req_time;
		private String      verify_code;
		private String		verfitytype;
		private String		menuid;
		public String getVerfitytype() {
			return verfitytype;
		}
		public void setVerfitytype(String verfitytype) {
			this.verfitytype = verfitytype;
		}
		public String getMenuid() {
			return menuid;
		}
		public void setMenuid(String menuid) {
			this.menuid = menuid;
		}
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
		/**
		 * Declared here, between accessors, but it is an ordinary instance field like the others
		 * above.
		 */
		private String      unicontact;
		public String getReq_time() {
			return req_time;
		}
		public void setReq_time(String req_time) {
			this.req_time = req_time;
		}
		
		/**
		 * Route is itself Serializable because CrmHeader holds one in a non-transient field, and
		 * serializing a CrmHeader with a non-null route would otherwise throw
		 * NotSerializableException.
		 */
		public static class Route implements Serializable {
			private String route_type;
			private String route_value;
			public String getRoute_type() {
				return route_type;
			}
			public void setRoute_type(String route_type) {
				this.route_type = route_type;
			}
			public String getRoute_value() {
				return route_value;
			}
			public void setRoute_value(String route_value) {
				this.route_value = route_value;
			}
		}
		
		/**
		 * Serializable for the same reason as Route, since CrmHeader keeps a Channelinfo in its
		 * channelinfo field.
		 */
		public static class Channelinfo implements Serializable {
			private String operatorid;
			private String channelid;
			private String unitid;
			public String getOperatorid() {
				return operatorid;
			}
			public void setOperatorid(String operatorid) {
				this.operatorid = operatorid;
			}
			public String getChannelid() {
				return channelid;
			}
			public void setChannelid(String channelid) {
				this.channelid = channelid;
			}
			public String getUnitid() {
				return unitid;
			}
			public void setUnitid(String unitid) {
				this.unitid = unitid;
			}
		}

		public String getReq_seq() {
			return req_seq;
		}

		public void setReq_seq(String req_seq) {
			this.req_seq = req_seq;
		}

		public String getUnicontact() {
			return unicontact;
		}

		public void setUnicontact(String unicontact) {
			this.unicontact = unicontact;
		}
		/**
		 * Nested objects are stored by reference, so changes made through getRoute() or
		 * getChannelinfo() show up in this header.
		 */
		private Route route;
		private Channelinfo channelinfo;
		
		public Route getRoute() {
			return route;
		}
		public void setRoute(Route route) {
			this.route = route;
		}
		public Channelinfo getChannelinfo() {
			return channelinfo;
		}
		public void setChannelinfo(Channelinfo channelinfo) {
			this.channelinfo = channelinfo;
		}
		private String      testflag;
		public String getTestflag() {
			return testflag;
		}
		public void setTestflag(String testflag) {
			this.testflag = testflag;
		}
		public String getToken() {
			return token;
		}
		public void setToken(String token) {
			this.token = token;
		}
		public String getTerminal() {
			return terminal;
		}
		public void setTerminal(String terminal) {
			this.terminal = terminal;
		}
		public String getRegion() {
			return region;
		}
		public void setRegion(String region) {
			this.region = region;
		}
		public String getUid() {
			return uid;
		}
		public void setUid(String uid) {
			this.uid = uid;
		}
	}
	/**
	 * Flat header bean with no nested objects and no Serializable marker.
	 */
	public static class BiHeader { 
		
		private String 	   userid;
		private String 		mobile;
		private String 		accounts4a;
		private String		cmd;
		private String 		token;
		private String		areacode;
		/**
		 * Starts as an empty string rather than null, so getOutsystem() returns a non-null value
		 * until setOutsystem(null) is called; the other fields start as null.
		 */
		private String		outsystem="";
		private String		serialno;
		private String 		testflag;
		private String 		beginnum;
		private String 		endnum;
		
		public String getUserid() {
			return userid;
		}
		public void setUserid(String userid) {
			this.userid = userid;
		}
		public String getMobile() {
			return mobile;
		}
		public void setMobile(String mobile) {
			this.mobile = mobile;
		}
		public String getAccounts4a() {
			return accounts4a;
		}
		public void setAccounts4a(String accounts4a) {
			this.accounts4a = accounts4a;
		}
		public String getToken() {
			return token;
		}
		public void setToken(String token) {
			this.token = token;
		}
		public String getAreacode() {
			return areacode;
		}
		public void setAreacode(String areacode) {
			this.areacode = areacode;
		}
		public String getBeginnum() {
			return beginnum;
		}
		public void setBeginnum(String beginnum) {
			this.beginnum = beginnum;
		}
		public String getEndnum() {
			return endnum;
		}
		public void setEndnum(String endnum) {
			this.endnum = endnum;
		}
		public String getCmd() {
			return cmd;
		}
		public void setCmd(String cmd) {
			this.cmd = cmd;
		}
		public String getOutsystem() {
			return outsystem;
		}
		public void setOutsystem(String outsystem) {
			this.outsystem = outsystem;
		}
		public String getSerialno() {
			return serialno;
		}
		public void setSerialno(String serialno) {
			this.serialno = serialno;
		}
		public String getTestflag() {
			return testflag;
		}
		public void setTestflag(String testflag) {
			this.testflag = testflag;
		}
	}
	
	/**
	 * Flat header bean of session, device and request-tracking fields; it is not Serializable.
	 */
	public static class HBHeader {
		private String         ssotoken;
		private String         rootticket;
		
		private String         appid;
		private String         account;
		private String         mobile;
		private String         method;
		private String         sessionid;
		private String         requestseq;
		private String         requesttime;
		private String         imei;
		private String         mac;
		private String         clientip;
		
		public String getRequesttime() {
			return requesttime;
		}
		public void setRequesttime(String requesttime) {
			this.requesttime = requesttime;
		}
		public String getRequestseq() {
			return requestseq;
		}
		public void setRequestseq(String requestseq) {
			this.requestseq = requestseq;
		}
		
		public String getAccount() {
			return account;
		}
		public void setAccount(String account) {
			this.account = account;
		}
		public String getMobile() {
			return mobile;
		}
		public void setMobile(String mobile) {
			this.mobile = mobile;
		}
		public String getSessionid() {
			return sessionid;
		}
		public void setSessionid(String sessionid) {
			this.sessionid = sessionid;
		}
		public String getMethod() {
			return method;
		}
		public void setMethod(String method) {
			this.method = method;
		}
		public String getSsotoken() {
			return ssotoken;
		}
		public void setSsotoken(String ssotoken) {
			this.ssotoken = ssotoken;
		}
		public String getRootticket() {
			return rootticket;
		}
		public void setRootticket(String rootticket) {
			this.rootticket = rootticket;
		}
		public String getAppid() {
			return appid;
		}
		public void setAppid(String appid) {
			this.appid = appid;
		}
		public String getImei() {
			return imei;
		}
		public void setImei(String imei) {
			this.imei = imei;
		}
		public String getMac() {
			return mac;
		}
		public void setMac(String mac) {
			this.mac = mac;
		}
		public String getClientip() {
			return clientip;
		}
		public void setClientip(String clientip) {
			this.clientip = clientip;
		}
	}
	
	 /**
	  * Serializable header bean. EsopHeaderKsop below declares the same fields except terminal, so
	  * values read from one have to be copied by hand into the other.
	  */
	 public static class EsopHeader implements Serializable  {
		 
		 private static final long serialVersionUID = 1L;
		 private  String   areacode;
		 private  String   terminal;
		 private  String   token;
		 private  String   region;
		 private  String   platform;
		   private String   bipcode;
		   private String   transid;
		   private String   resource;
		   private String   workfid;
		   private String   dealtime;
		   private String   operator;
		   private String   password;
		   private String   dealkind;
		   private String   pri;
		   private String   testflag;
		   private String   params;
		public String getBipcode() {
			return bipcode;
		}
		public void setBipcode(String bipcode) {
			this.bipcode = bipcode;
		}
		public String getRegion() {
			return region;
		}
		public void setRegion(String region) {
			this.region = region;
		}

		public String getToken() {
			return token;
		}
		public void setToken(String token) {
			this.token = token;
		}
		public String getAreacode() {
			return areacode;
		}
		public void setAreacode(String areacode) {
			this.areacode = areacode;
		}
		public String getResource() {
			return resource;
		}
		public void setResource(String resource) {
			this.resource = resource;
		}
		public String getTransid() {
			return transid;
		}
		public void setTransid(String transid) {
			this.transid = transid;
		}
		public String getWorkfid() {
			return workfid;
		}
		public void setWorkfid(String workfid) {
			this.workfid = workfid;
		}
		public String getDealtime() {
			return dealtime;
		}
		public void setDealtime(String dealtime) {
			this.dealtime = dealtime;
		}
		public String getOperator() {
			return operator;
		}
		public void setOperator(String operator) {
			this.operator = operator;
		}
		public String getPassword() {
			return password;
		}
		public void setPassword(String password) {
			this.password = password;
		}
		public String getDealkind() {
			return dealkind;
		}
		public void setDealkind(String dealkind) {
			this.dealkind = dealkind;
		}
		public String getPri() {
			return pri;
		}
		public void setPri(String pri) {
			this.pri = pri;
		}
		public String getPlatform() {
			return platform;
		}
		public void setPlatform(String platform) {
			this.platform = platform;
		}
		public String getTestflag() {
			return testflag;
		}
		public void setTestflag(String testflag) {
			this.testflag = testflag;
		}
		public String getParams() {
			return params;
		}
		public void setParams(String params) {
			this.params = params;
		}
		public String getTerminal() {
			return terminal;
		}
		public void setTerminal(String terminal) {
			this.terminal = terminal;
		}
	 }
	 
	 /**
	  * ksoap2 variant of EsopHeader. The ksoap2 serializer reads it by asking getPropertyCount()
	  * for the count, then calling getPropertyInfo() and getProperty() for each index from 0 to
	  * count-1, and it fills it on parsing through setProperty().
	  */
	 public static class EsopHeaderKsop  implements KvmSerializable {
		 /**
		  * Namespace put into every PropertyInfo. It is null until setNamespace() is called, so
		  * set it before the object is serialized.
		  */
		 private String namespace;
		 /**
		  * Log tag used only when reflective get or set fails.
		  */
		 private String TAG="EsopHeaderKsop";
		 private  String   areacode;
		 private  String   token;
		 private  String   region;
		 private  String   platform;
		 /**
		  * Property order for ksoap2: the index is the position here, so index 0 is bipcode and
		  * index 11 is params. Each entry must match a declared field name exactly, because
		  * getDeclaredField looks fields up by name. areacode is listed, but region, token and
		  * platform are not, so those three are never sent or filled through KvmSerializable.
		  */
		 public static final String[] fields = new String[]{"bipcode","areacode",
				 		"resource","transid","workfid",
				 		"dealtime",
				 		"operator","password","dealkind",
				 		"pri","testflag","params"};
		   private String   bipcode;
		   private String   transid;
		   private String   resource;
		   private String   workfid;
		   private String   dealtime;
		   private String   operator;
		   private String   password;
		   private String   dealkind;
		   private String   pri;
		   private String   testflag;
		   private String   params;
		   
		public void setNamespace(String namespace){
		this.namespace=namespace;
		}
		public String getBipcode() {
			return bipcode;
		}
		public void setBipcode(String bipcode) {
			this.bipcode = bipcode;
		}
		public String getRegion() {
			return region;
		}
		public void setRegion(String region) {
			this.region = region;
		}

		public String getToken() {
			return token;
		}
		public void setToken(String token) {
			this.token = token;
		}
		public String getAreacode() {
			return areacode;
		}
		public void setAreacode(String areacode) {
			this.areacode = areacode;
		}
		public String getResource() {
			return resource;
		}
		public void setResource(String resource) {
			this.resource = resource;
		}
		public String getTransid() {
			return transid;
		}
		public void setTransid(String transid) {
			this.transid = transid;
		}
		public String getWorkfid() {
			return workfid;
		}
		public void setWorkfid(String workfid) {
			this.workfid = workfid;
		}
		public String getDealtime() {
			return dealtime;
		}
		public void setDealtime(String dealtime) {
			this.dealtime = dealtime;
		}
		public String getOperator() {
			return operator;
		}
		public void setOperator(String operator) {
			this.operator = operator;
		}
		public String getPassword() {
			return password;
		}
		public void setPassword(String password) {
			this.password = password;
		}
		public String getDealkind() {
			return dealkind;
		}
		public void setDealkind(String dealkind) {
			this.dealkind = dealkind;
		}
		public String getPri() {
			return pri;
		}
		public void setPri(String pri) {
			this.pri = pri;
		}
		public String getPlatform() {
			return platform;
		}
		public void setPlatform(String platform) {
			this.platform = platform;
		}
		public String getTestflag() {
			return testflag;
		}
		public void setTestflag(String testflag) {
			this.testflag = testflag;
		}
		public String getParams() {
			return params;
		}
		public void setParams(String params) {
			this.params = params;
		}
		
		/**
		 * Resolves the index to a field name through fields, then reads that field of this object
		 * by reflection. For example, index 0 looks up the field named bipcode and returns its
		 * current value.
		 */
		@Override
		public Object getProperty(int arg0) {
			Object value = null;
			try {
				Class<?> clazz = this.getClass(); // 获取class对象
				// Throws for an index outside 0..11 or for a name with no declared field; the
				// catch below turns either case into a null result.
				Field field = clazz.getDeclaredField(fields[arg0]);
				value = field.get(this);
			} catch (Exception e) {
				// All exceptions are logged and swallowed, so callers get null and cannot tell a
				// failed lookup from a field that is really null.
				LogUtil.e(TAG, e.toString());
			}
			return value;
		}
		/**
		 * Equals the length of fields, which fixes how many properties ksoap2 visits.
		 */
		@Override
		public int getPropertyCount() {
			return fields.length;
		}
		/**
		 * Fills the PropertyInfo supplied by ksoap2 for one index. Every property gets the same
		 * namespace and the generic object type. This method has no try/catch, so an index outside
		 * the array throws to the caller.
		 */
		@Override
		public void getPropertyInfo(int arg0, @SuppressWarnings("rawtypes") Hashtable arg1, PropertyInfo arg2) {
			arg2.namespace =  namespace;
			// Must be the same string getProperty and setProperty use for the field lookup, which
			// keeps the element name tied to the field.
			arg2.name = fields[arg0]; //你要序列化的属性名，注意了这个是反射时 field 的 name
			arg2.type = PropertyInfo.OBJECT_CLASS;
		}
		/**
		 * Reverse of getProperty: maps the index to a field name and assigns arg1 to that field by
		 * reflection. The value is assigned as given, so anything other than a String or null
		 * fails inside field.set; that failure, like a bad index, is only logged and the field
		 * keeps its old value.
		 */
		@Override
		public void setProperty(int arg0, Object arg1) {
			try {           
				Class<?> clazz = this.getClass();         
		        Field field = clazz.getDeclaredField(fields[arg0]);          
		        // Turns off the Java access check on the private field before writing it.
		        field.setAccessible(true);       
		        field.set(this, arg1);
			} catch (Exception e) {
				LogUtil.e(TAG, e.toString());
			}
		}
	 }
	 
	 /**
	  * Flat header bean with camel-case names; it is not Serializable.
	  */
	 public static class DubboHeader {
		 private String interfaceID;
		private String operatorID;
		private String token;
		private String reqTime;
		private String reqSeq;
		private String routeType;
		private String telNum;
		private String region;
		private String accessType;
		private String uniContact;
		private String menuID;
		private String formnum;
		private String unitID;
		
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
		public String getReqTime() {
			return reqTime;
		}
		public void setReqTime(String reqTime) {
			this.reqTime = reqTime;
		}
		public String getReqSeq() {
			return reqSeq;
		}
		public void setReqSeq(String reqSeq) {
			this.reqSeq = reqSeq;
		}
		public String getRouteType() {
			return routeType;
		}
		public void setRouteType(String routeType) {
			this.routeType = routeType;
		}
		public String getTelNum() {
			return telNum;
		}
		public void setTelNum(String telNum) {
			this.telNum = telNum;
		}
		public String getRegion() {
			return region;
		}
		public void setRegion(String region) {
			this.region = region;
		}
		public String getOperatorID() {
			return operatorID;
		}
		public void setOperatorID(String operatorID) {
			this.operatorID = operatorID;
		}
		public String getUniContact() {
			return uniContact;
		}
		public void setUniContact(String uniContact) {
			this.uniContact = uniContact;
		}
		public String getMenuID() {
			return menuID;
		}
		public void setMenuID(String menuID) {
			this.menuID = menuID;
		}
		public String getFormnum() {
			return formnum;
		}
		public void setFormnum(String formnum) {
			this.formnum = formnum;
		}
		public String getUnitID() {
			return unitID;
		}
		public void setUnitID(String unitID) {
			this.unitID = unitID;
		}
		public String getToken() {
			return token;
		}
		public void setToken(String token) {
			this.token = token;
		}
		
	 }
}
