/*
 * Carries one page of the history-consultation query response and exposes it through
 * PageTotalParams, with Consult records as the rows. getPageTotal reads the total from Tagset and
 * getList reads consultlist from Crset, so both must be set first. Each Consult can hold its own
 * services list, while Crset also keeps a separate flat servicelist; both use the same Service
 * type. Unlike the inner classes elsewhere in this package, Consult and Service here are static
 * nested classes, so they can be built without an enclosing instance.
 */
package com.elterel.finhelpers.meta.resp;

import com.elterel.finhelpers.base.framework.net.inter.PageTotalParams;

import java.io.Serializable;
import java.util.List;

/**
 * 描述: 获取历史咨询列表应答实体类
 */
public class QueryHistoryConsultResp implements PageTotalParams<QueryHistoryConsultResp.Crset.Consult>{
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
     * Returns the total unparsed, for example "12" as received. A null tagset throws
     * NullPointerException.
     */
    public String getPageTotal() {
        return getTagset().getTotal();
    }

    /**
     * Returns Crset's consultlist itself, not a copy. A null crset throws NullPointerException,
     * and a null consultlist is returned as null.
     */
    public List<Crset.Consult> getList() {
        return getCrset().getConsultlist();
    }

    /**
     * Non-static inner class, so creating it by hand needs an enclosing response, as in resp.new
     * Crset(). Its nested Consult and Service do not need one.
     */
    public class Crset{
        private List<Consult> consultlist;
        /**
         * Flat service list kept apart from each Consult's services. getList never reads it.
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

        /**
         * Static nested class, so new QueryHistoryConsultResp.Crset.Consult() works on its own and
         * holds no hidden reference to an enclosing Crset.
         */
        public static class Consult implements Serializable{
            /**
             * A fixed serialVersionUID keeps earlier serialized Consult objects readable when
             * fields are added. Changing the number breaks that.
             */
            private static final long serialVersionUID = -2823858973937287320L;
            private String consulteventid;
            private String consulttype;
            private String consultcontent;
            private String consultnature;
            private String consulttime;
            /**
             * Named services, not servicelist as on Crset. The two lists are independent, and
             * nothing here copies entries between them.
             */
            private List<Service> services;

            public List<Service> getServices() {
                return services;
            }

            public void setServices(List<Service> services) {
                this.services = services;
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

            public String getConsultnature() {
                return consultnature;
            }

            public void setConsultnature(String consultnature) {
                this.consultnature = consultnature;
            }

            public String getConsulttime() {
                return consulttime;
            }

            public void setConsulttime(String consulttime) {
                this.consulttime = consulttime;
            }
        }
        /**
         * Static nested like Consult. Its consulteventid is the field that relates a record in
         * Crset's flat servicelist to a Consult, though no code here makes that match.
         */
        public static class Service implements Serializable{
            /**
             * Keep this number unchanged when adding fields so that earlier serialized Service
             * objects still load.
             */
            private static final long serialVersionUID = 8487919212876810014L;
            private String consulteventid;
            private String serveventid;
            private String servheadpic;
            private String servstar;
            private String servicecomment;
            private String servuserid;

            public String getServuserid() {
                return servuserid;
            }

            public void setServuserid(String servuserid) {
                this.servuserid = servuserid;
            }

            public String getServicecomment() {
                return servicecomment;
            }

            public void setServicecomment(String servicecomment) {
                this.servicecomment = servicecomment;
            }

            public String getServheadpic() {
                return servheadpic;
            }

            public void setServheadpic(String servheadpic) {
                this.servheadpic = servheadpic;
            }

            public String getServstar() {
                return servstar;
            }

            public void setServstar(String servstar) {
                this.servstar = servstar;
            }

            public String getServeventid() {
                return serveventid;
            }

            public void setServeventid(String serveventid) {
                this.serveventid = serveventid;
            }

            public String getConsulteventid() {
                return consulteventid;
            }

            public void setConsulteventid(String consulteventid) {
                this.consulteventid = consulteventid;
            }
        }
    }
    /**
     * Public paging fields with accessors. Writes through either route reach getPageTotal the same
     * way, and pagenum is not read here.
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
