/*
 * Carries one page of the history-service-event query response and exposes it through
 * PageTotalParams, with Service records as the rows. getPageTotal reads Tagset's total and getList
 * reads Crset's servicelist, so each needs its wrapper set beforehand. Each Service flattens a
 * past service event together with the consultation it answered and details of the consulter, all
 * as strings. The shape resembles the current-service response, but it uses serveventid instead of
 * serviceeventid and adds the consulter's head picture and star fields.
 */
package com.elterel.finhelpers.meta.resp;

import com.elterel.finhelpers.base.framework.net.inter.PageTotalParams;

import java.util.List;

/**
 * 描述: 获取历史服务列表应答实体类
 */
public class QueryHistoryServiceResp implements PageTotalParams<QueryHistoryServiceResp.Crset.Service> {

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
     * Returns Tagset.total as the raw string, for example "7" as received. A null tagset throws
     * NullPointerException, and a null total is returned as null.
     */
    public String getPageTotal() {
        return getTagset().getTotal();
    }

    /**
     * Returns Crset's servicelist itself, not a copy, so edits to the returned list change this
     * response. A null crset throws NullPointerException.
     */
    public List<Crset.Service> getList() {
        return getCrset().getServicelist();
    }

    /**
     * Non-static inner class. A hand-built instance needs an enclosing response, as in resp.new
     * Crset(), and Service needs an enclosing Crset in the same way.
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
             * Spelled serveventid, like the Service records in the two consult responses, while
             * QueryCurrentServiceResp uses serviceeventid. Mapping between the two service records
             * needs that rename.
             */
            private String serveventid;//doc/应答/服务事件/服务事件标识
            private String servstarttime;//doc/应答/服务事件/服务请求时间
            private String answercontent;//doc/应答/服务事件/应答内容
            private String consulteventid;//doc/应答/服务事件/咨询事件标识
            private String consulttype;//doc/应答/服务事件/咨询类别
            private String consultcontent;//doc/应答/服务事件/咨询内容
            private String consulttime;//doc/应答/服务事件/咨询时间
            /**
             * Unlike the current-service record, no value range is noted here. The string passes
             * through exactly as given.
             */
            private String status;//doc/应答/服务事件/状态
            private String consultheadpic;//doc/应答/服务事件/咨询人头像
            private String consultstar;//doc/应答/服务事件/咨询人星级
            /**
             * This field and consultnature below carry no doc note. Both are stored and returned
             * unchanged.
             */
            private String consulterid;
            private String consultnature;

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

            public String getConsultheadpic() {
                return consultheadpic;
            }

            public void setConsultheadpic(String consultheadpic) {
                this.consultheadpic = consultheadpic;
            }

            public String getConsultstar() {
                return consultstar;
            }

            public void setConsultstar(String consultstar) {
                this.consultstar = consultstar;
            }

            public String getConsulterid() {
                return consulterid;
            }

            public void setConsulterid(String consulterid) {
                this.consulterid = consulterid;
            }

            public String getConsultnature() {
                return consultnature;
            }

            public void setConsultnature(String consultnature) {
                this.consultnature = consultnature;
            }
        }
    }
    /**
     * Public paging fields with accessors. Setting total either way is what getPageTotal returns,
     * and nothing here reads pagenum.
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
