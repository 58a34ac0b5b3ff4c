/*
 * Carries one page of the current-service-event query response and exposes it through
 * PageTotalParams, with Service records as the rows. getPageTotal reads the total from Tagset and
 * getList reads servicelist from Crset, so both wrappers must be set before either method is
 * called. Each Service flattens a service event and the consultation it answers into one record,
 * instead of nesting services under a consult as the consult responses do. Every value is kept as
 * a string.
 */
package com.elterel.finhelpers.meta.resp;

import com.elterel.finhelpers.base.framework.net.inter.PageTotalParams;

import java.util.List;

/**
 * 描述: 获取当前服务事件应答实体类
 */
public class QueryCurrentServiceResp implements PageTotalParams<QueryCurrentServiceResp.Crset.Service> {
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
     * Returns the total string unparsed, for example "40" exactly as received. A null tagset
     * throws NullPointerException, and a null total is returned as null.
     */
    public String getPageTotal() {
        return getTagset().getTotal();
    }

    /**
     * Returns Crset's servicelist itself, not a copy. A null crset throws NullPointerException,
     * and a null servicelist is returned as null.
     */
    public List<Crset.Service> getList() {
        return getCrset().getServicelist();
    }

    /**
     * Non-static inner class, so building one outside deserialization needs an enclosing response,
     * as in resp.new Crset(). Service likewise needs an enclosing Crset.
     */
    public class Crset{
        private List<Service> servicelist;

        public List<Service> getServicelist() {
            return servicelist;
        }

        public void setServicelist(List<Service> servicelist) {
            this.servicelist = servicelist;
        }

        public class Service{
            private String servuserid;
            private String tigaseuid;
            /**
             * Named serviceeventid here, while the other Service records in this package use
             * serveventid. Code that copies between them has to map the two names by hand.
             */
            private String serviceeventid;//doc/应答/服务事件/服务事件标识
            private String servstarttime;//doc/应答/服务事件/服务请求时间
            private String answercontent;//doc/应答/服务事件/应答内容
            private String consulterid;//doc/应答/服务事件/咨询人id
            private String consulteventid;//doc/应答/服务事件/咨询事件标识
            private String consulttype;//doc/应答/服务事件/咨询类别
            private String consultcontent;//doc/应答/服务事件/咨询内容
            private String consulttime;//doc/应答/服务事件/咨询时间
            private String consultnature;//doc/应答/服务事件/咨询性质
            /**
             * Held as a string, so compare against "1" and "2", not the numbers 1 and 2. Nothing
             * here restricts it to those two values.
             */
            private String status;//doc/应答/服务事件/状态 (咨询状态（1.有效咨询事件，2无效咨询事件）)
            private String consultarea;//doc/应答/服务事件/常见问题免费评估模块功能区
            /**
             * The six channel codes listed in the note are not enforced. Any string is stored and
             * returned unchanged.
             */
            private String channeltype;//doc/应答/服务事件/渠道类型(1.首次选择理财师 2.续约回复 3.推荐回复 4.自动选定(分派) 5.系统分派 6.定时分派)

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

            public String getAnswercontent() {
                return answercontent;
            }

            public void setAnswercontent(String answercontent) {
                this.answercontent = answercontent;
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

            public String getConsultnature() {
                return consultnature;
            }

            public void setConsultnature(String consultnature) {
                this.consultnature = consultnature;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getConsultarea() {
                return consultarea;
            }

            public void setConsultarea(String consultarea) {
                this.consultarea = consultarea;
            }

            public String getChanneltype() {
                return channeltype;
            }

            public void setChanneltype(String channeltype) {
                this.channeltype = channeltype;
            }
        }
    }
    /**
     * Public fields with matching accessors. Writing total directly or through setTotal has the
     * same effect on getPageTotal.
     */
    public class Tagset{
        public String total;//doc/应答/分页域/总数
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
