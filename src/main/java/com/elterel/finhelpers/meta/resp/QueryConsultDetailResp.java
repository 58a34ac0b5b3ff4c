/*
 * Response for one consultation's details. The Tagset describes the consultation itself (id,
 * requester, area, type, content, time, channel). The Crset holds servicelist, whose Service
 * entries pair a service record (ids, start and end time, answer, status, comment, servstar) with
 * profile fields, and attrlist, whose Attr entries each hold a code, a value and names for both.
 * Tagset and Attr are static nested classes, but Crset and Service are inner classes and need an
 * enclosing instance to be created. Entries carry no reference back to the Tagset; they belong to
 * it only by sitting in the same response.
 */
package com.elterel.finhelpers.meta.resp;

import java.io.Serializable;
import java.util.List;

//询单详情返回
public class QueryConsultDetailResp {

    /**
     * Either part may be null when absent; the two are set and read independently.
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
         * servicelist and attrlist are separate lists with no index relationship enforced between
         * them.
         */
        private List<Service> servicelist;

        private List<Attr> attrlist;

        /**
         * Returns the stored list reference, or null if none was set; an empty list and a missing
         * one are different results here.
         */
        public List<Attr> getAttrlist() {
            return attrlist;
        }

        public void setAttrlist(List<Attr> attrlist) {
            this.attrlist = attrlist;
        }

        public List<Service> getServicelist() {
            return servicelist;
        }

        public void setServicelist(List<Service> servicelist) {
            this.servicelist = servicelist;
        }

        /**
         * Inner class of Crset, so constructing one needs a Crset instance (crset.new Service()),
         * and a Crset in turn needs a QueryConsultDetailResp.
         */
        public class Service
        {
            /**
             * servuserid and tigaseuid are two separate user identifiers on the same entry;
             * nothing here converts one into the other.
             */
            private String servuserid;

            private String serveventid;

            /**
             * Start and end times are plain strings; no format is parsed or checked, and either
             * may be null if never set.
             */
            private String servstarttime;

            private String servendtime;

            /**
             * answercontent through servstar are all kept as strings as given, including level,
             * servicestatus and servstar, so any comparison or arithmetic needs the caller to
             * parse them.
             */
            private String answercontent;
            private String username;
            private String servnum;
            private String headpic;
            private String nickname;
            private String level;
            private String orgcode;
            private String orgname;
            private String department;
            private String workpost;
            private String tigaseuid;
            private String servicestatus;
            private String servicecomment;
            private String servstar;



            public String getServuserid() {
                return servuserid;
            }

            public void setServuserid(String servuserid) {
                this.servuserid = servuserid;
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

            public String getServendtime() {
                return servendtime;
            }

            public void setServendtime(String servendtime) {
                this.servendtime = servendtime;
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

            public String getOrgcode() {
                return orgcode;
            }

            public void setOrgcode(String orgcode) {
                this.orgcode = orgcode;
            }

            public String getOrgname() {
                return orgname;
            }

            public void setOrgname(String orgname) {
                this.orgname = orgname;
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

            public String getTigaseuid() {
                return tigaseuid;
            }

            public void setTigaseuid(String tigaseuid) {
                this.tigaseuid = tigaseuid;
            }

            /**
             * servicestatus is a raw string; this class defines no set of allowed values.
             */
            public String getServicestatus() {
                return servicestatus;
            }

            public void setServicestatus(String servicestatus) {
                this.servicestatus = servicestatus;
            }

            public String getServicecomment() {
                return servicecomment;
            }

            public void setServicecomment(String servicecomment) {
                this.servicecomment = servicecomment;
            }

            public String getServstar() {
                return servstar;
            }

            public void setServstar(String servstar) {
                this.servstar = servstar;
            }
        }

        /**
         * Static nested class that implements Serializable; unlike Service it can be created
         * without an enclosing Crset.
         */
        public static class Attr implements Serializable{

            /**
             * Fixed so the serialized form keeps the same version identifier when fields change;
             * changing it makes earlier serialized Attr objects unreadable.
             */
            private static final long serialVersionUID = 5725389776882458360L;

            /**
             * 服务属性编码
             */
            private String attrcode;

            /**
             * 服务属性值
             */
            private String attrvalue;

            /**
             * 服务属性名称
             */
            private String attrname;

            /**
             * 服务属性值名称
             */
            private String attrvaluename;

            /**
             * attrcode and attrvalue are paired with attrname and attrvaluename, but each setter
             * stores its value independently, so nothing keeps a code and its name in step.
             */
            public String getAttrcode() {
                return attrcode;
            }

            public void setAttrcode(String attrcode) {
                this.attrcode = attrcode;
            }

            public String getAttrvalue() {
                return attrvalue;
            }

            public void setAttrvalue(String attrvalue) {
                this.attrvalue = attrvalue;
            }

            public String getAttrname() {
                return attrname;
            }

            public void setAttrname(String attrname) {
                this.attrname = attrname;
            }

            public String getAttrvaluename() {
                return attrvaluename;
            }

            public void setAttrvaluename(String attrvaluename) {
                this.attrvaluename = attrvaluename;
            }
        }

    }


    /**
     * Static nested, so unlike Crset it can be created directly with new
     * QueryConsultDetailResp.Tagset().
     */
    public static class Tagset{

        /**
         * Mixed visibility: consultuserid and consultarea are public fields, the rest private, but
         * every field also has an accessor pair that reads and writes the same value.
         */
        private String consulteventid;

        public String consultuserid;

        public String consultarea;

        private String consulttype;

        private String consultcontent;

        /**
         * consulttime is an unparsed string, like the times on Service.
         */
        private String consulttime;
        private String channeltype;

        public String getConsulteventid() {
            return consulteventid;
        }

        public void setConsulteventid(String consulteventid) {
            this.consulteventid = consulteventid;
        }

        public String getConsultuserid() {
            return consultuserid;
        }

        public void setConsultuserid(String consultuserid) {
            this.consultuserid = consultuserid;
        }

        public String getConsultarea(){
            return consultarea;
        }

        public void setConsultarea(String consultarea) {
            this.consultarea = consultarea;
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

        /**
         * channeltype is stored as given; no set of allowed values is defined here.
         */
        public String getChanneltype() {
            return channeltype;
        }

        public void setChanneltype(String channeltype) {
            this.channeltype = channeltype;
        }
    }

}
