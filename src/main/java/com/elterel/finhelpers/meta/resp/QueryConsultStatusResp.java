/*
 * Pairs a Tagset of four summary strings (pushtotal, readtotal, answerflag, answermode) with a
 * Crset whose servicelist holds Service entries carrying ids, a start time and answercontent.
 * Tagset, Crset and Service are all inner classes, so each needs its enclosing instance to be
 * created.
 */
package com.elterel.finhelpers.meta.resp;

import java.util.List;

//询单状态返回
public class QueryConsultStatusResp {

    /**
     * Each part is null until set, and either can be present without the other.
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

    public class Crset{

        /**
         * Null if never set; the getter returns the stored list itself, not a copy.
         */
        private List<Service> servicelist;

        public List<Service> getServicelist() {
            return servicelist;
        }

        public void setServicelist(List<Service> servicelist) {
            this.servicelist = servicelist;
        }

        /**
         * A shorter form of QueryConsultDetailResp.Crset.Service: same servuserid, tigaseuid,
         * serveventid, servstarttime and answercontent, without the end time or profile fields;
         * the two classes are unrelated types.
         */
        public class Service
        {

            private String servuserid;

            private String tigaseuid;

            private String serveventid;

            private String servstarttime;

            private String answercontent;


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
        }

    }

    /**
     * Totals and flags are strings: pushtotal and readtotal need parsing before use as numbers,
     * and answerflag and answermode carry whatever values the sender used, with no constants
     * defined here.
     */
    public class Tagset{
        public String pushtotal;
        public String readtotal;
        public String answerflag;
        public String answermode;

        public String getPushtotal() {
            return pushtotal;
        }

        public void setPushtotal(String pushtotal) {
            this.pushtotal = pushtotal;
        }

        public String getReadtotal() {
            return readtotal;
        }

        public void setReadtotal(String readtotal) {
            this.readtotal = readtotal;
        }

        public String getAnswerflag() {
            return answerflag;
        }

        public void setAnswerflag(String answerflag) {
            this.answerflag = answerflag;
        }

        public String getAnswermode() {
            return answermode;
        }

        public void setAnswermode(String answermode) {
            this.answermode = answermode;
        }
    }

}
