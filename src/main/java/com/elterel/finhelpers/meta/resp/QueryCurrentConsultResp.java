/*
 * Carries one page of the current-consultation query response and exposes it through
 * PageTotalParams, with Consult records as the rows. getPageTotal reads the total from Tagset and
 * getList reads consultlist from Crset, so each method needs its wrapper set before it is called.
 * Crset also carries a flat servicelist, and each Consult can carry its own servicelist; both hold
 * the same Service type. All values, including counts and times, are kept as strings.
 */
package com.elterel.finhelpers.meta.resp;

import com.elterel.finhelpers.base.framework.net.inter.PageTotalParams;

import java.io.Serializable;
import java.util.List;

/**
 * 描述: 获取当前咨询应答实体类
 */
public class QueryCurrentConsultResp implements PageTotalParams<QueryCurrentConsultResp.Crset.Consult>{
    /**
     * Paging block, read only by getPageTotal. If it is left null, that method fails.
     */
    private Tagset tagset;
    private Crset crset;

    public Tagset getTagset() {
        return tagset;
    }

    public void setTagset(Tagset tagset) {
        this.tagset = tagset;
    }

    public Crset getCrset() {
        return crset;
    }

    public void setCrset(Crset crset) {
        this.crset = crset;
    }

    /**
     * Returns Tagset.total exactly as received, with no parsing: a total of "25" comes back as
     * "25", and a missing total comes back as null. If tagset itself was never set, the call
     * throws NullPointerException instead of returning null.
     */
    public String getPageTotal() {
        return getTagset().getTotal();
    }

    /**
     * Hands back Crset's consultlist itself, not a copy, so changes a caller makes to the returned
     * list show in this response. A null crset throws NullPointerException, and a null consultlist
     * is returned as null.
     */
    public List<Crset.Consult> getList() {
        return getCrset().getConsultlist();
    }

    /**
     * Non-static inner class: outside deserialization an instance needs an enclosing response, as
     * in resp.new Crset(). Consult and Service need an enclosing Crset in the same way.
     */
    public class Crset{
        private List<Consult> consultlist;
        /**
         * Response-wide list of services, separate from each Consult's own servicelist. getList
         * never reads it, so only consultlist reaches the paging interface.
         */
        private List<Service> servicelist;

        public List<Consult> getConsultlist() {
            return consultlist;
        }

        public void setConsultlist(List<Consult> consultlist) {
            this.consultlist = consultlist;
        }

        public List<Service> getServicelist() {
            return servicelist;
        }

        public void setServicelist(List<Service> servicelist) {
            this.servicelist = servicelist;
        }

        public class Consult implements Serializable{
            /**
             * A fixed serialVersionUID means Java serialization checks this number instead of one
             * computed from the class shape. Adding a field keeps earlier serialized forms
             * readable, while changing the number makes them unreadable.
             */
            private static final long serialVersionUID = 8562979697830226157L;
            private String consulteventid;//doc/应答/咨询消息/咨询事件标识
            private String consulttype;//doc/应答/咨询消息/咨询类别
            private String consultcontent;//doc/应答/咨询消息/咨询内容
            private String consulttime;//doc/应答/咨询消息/咨询时间
            private String status;//doc/应答/咨询消息/状态
            private String consultnature;//doc/应答/咨询消息/咨询性质
            /**
             * Services tied to this one consult. It reuses Crset.Service, so a record here has the
             * same shape as one in the response-wide servicelist.
             */
            private List<Service> servicelist;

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

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getConsultnature() {
                return consultnature;
            }

            public void setConsultnature(String consultnature) {
                this.consultnature = consultnature;
            }

            public List<Service> getServicelist() {
                return servicelist;
            }

            public void setServicelist(List<Service> servicelist) {
                this.servicelist = servicelist;
            }
        }
        /**
         * Describes one service event together with the staff member who handled it, so a single
         * record carries both the event fields and the person fields.
         */
        public class Service implements Serializable{
            /**
             * As with Consult, keep this number unchanged when adding fields so that earlier
             * serialized Service objects still load.
             */
            private static final long serialVersionUID = -3305777345194782306L;
            /**
             * The same key Consult carries, and the only field here that can tie a service in the
             * flat list back to its consult. No code in these classes performs that matching.
             */
            private String consulteventid;
            private String servuserid;
            private String tigaseuid;
            private String serveventid;//doc/应答/服务事件/服务事件标识
            private String servstarttime;//doc/应答/服务事件/服务请求时间
            private String answercontent;//doc/应答/服务事件/应答内容
            private String username;//doc/应答/服务人员/姓名
            private String servnum;//doc/应答/服务人员/执业编号
            private String headpic;//doc/应答/服务人员/头像
            private String nickname;//doc/应答/服务人员/昵称
            private String level;//doc/应答/服务人员/级别: 1.客服 2.理财师
            private String orgcode;//doc/应答/服务人员/机构代码: 当level为”2”时，表示合作方机构，当level为”1”时，表示客服机构
            private String department;//doc/应答/服务人员/所在公司名称
            private String workpost;//doc/应答/服务人员/职位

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

            public String getTigaseuid() {
                return tigaseuid;
            }

            public void setTigaseuid(String tigaseuid) {
                this.tigaseuid = tigaseuid;
            }

            public String getServeventid() {
                return serveventid;
            }

            public void setServeventid(String serveventid) {
                this.serveventid = serveventid;
            }

            public String getServstarttime() {
                return servstarttime;
            }

            public void setServstarttime(String servstarttime) {
                this.servstarttime = servstarttime;
            }

            public String getAnswercontent() {
                return answercontent;
            }

            public void setAnswercontent(String answercontent) {
                this.answercontent = answercontent;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getServnum() {
                return servnum;
            }

            public void setServnum(String servnum) {
                this.servnum = servnum;
            }

            public String getHeadpic() {
                return headpic;
            }

            public void setHeadpic(String headpic) {
                this.headpic = headpic;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getLevel() {
                return level;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            /**
             * Its meaning switches on the value of level, as the field note describes. This class
             * does not check that the two agree.
             */
            public String getOrgcode() {
                return orgcode;
            }

            public void setOrgcode(String orgcode) {
                this.orgcode = orgcode;
            }

            public String getDepartment() {
                return department;
            }

            public void setDepartment(String department) {
                this.department = department;
            }

            public String getWorkpost() {
                return workpost;
            }

            public void setWorkpost(String workpost) {
                this.workpost = workpost;
            }
        }
    }
    /**
     * The paging fields are public and also have getters and setters. Both routes touch the same
     * field, so a direct write to total is exactly what getPageTotal later returns.
     */
    public class Tagset{
        public String total;//doc/应答/分页域/总数
        /**
         * Current page number as text. Nothing in this class reads it; getPageTotal uses only
         * total.
         */
        public String pagenum;//doc/应答/分页域/当前页码

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getPagenum() {
            return pagenum;
        }

        public void setPagenum(String pagenum) {
            this.pagenum = pagenum;
        }
    }
}
