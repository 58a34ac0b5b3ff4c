/*
 * Paged consultation list response. The Tagset carries total and pagenum, the Crset carries
 * consultlist, and the PageTotalParams implementation exposes them through getPageTotal and
 * getList without copying. Both of those methods reach through tagset or crset, so they need the
 * matching part to be set first.
 */
package com.elterel.finhelpers.meta.resp;

import com.elterel.finhelpers.base.framework.net.inter.PageTotalParams;

import java.io.Serializable;
import java.util.List;

/**
 * The type parameter is Crset.Consult, so getList must return a list of exactly that element type.
 */
public class QueryConsultForAnswerResp  implements PageTotalParams<QueryConsultForAnswerResp.Crset.Consult>
{
    private Tagset tagset;

    private Crset crset;

    public Tagset getTagset()
    {
        return tagset;
    }

    public void setTagset(Tagset tagset)
    {
        this.tagset = tagset;
    }

    public Crset getCrset()
    {
        return crset;
    }

    public void setCrset(Crset crset)
    {
        this.crset = crset;
    }

    /**
     * Returns tagset.total unchanged as a string; throws NullPointerException if tagset is null,
     * and returns null if total was never set.
     */
    @Override
    public String getPageTotal()
    {
        return getTagset().getTotal();
    }

    /**
     * Returns the live consultlist, so changes made through it show up in this response; throws
     * NullPointerException when crset is null.
     */
    @Override
    public List<Crset.Consult> getList()
    {
        return getCrset().getConsultlist();
    }


    /**
     * Inner class, so instances exist only through an enclosing QueryConsultForAnswerResp.
     */
    public class Tagset
    {

        /**
         * total is what getPageTotal reports; pagenum is kept but not used by the PageTotalParams
         * methods.
         */
        public String total;
        public String pagenum;

        public String getTotal()
        {
            return total;
        }

        public void setTotal(String total)
        {
            this.total = total;
        }

        public String getPagenum()
        {
            return pagenum;
        }

        public void setPagenum(String pagenum)
        {
            this.pagenum = pagenum;
        }
    }

    public class Crset
    {

        /**
         * 	询单列表
         */
        private List<Consult> consultlist;

        public List<Consult> getConsultlist()
        {
            return consultlist;
        }

        public void setConsultlist(List<Consult> consultlist)
        {
            this.consultlist = consultlist;
        }

        /**
         * Inner class of an inner class: creating one takes a Crset, which itself takes a
         * QueryConsultForAnswerResp.
         */
        public class Consult implements Serializable{


            /**
             * Fixed so the serialized form keeps one version identifier across field changes;
             * changing it stops earlier serialized Consult objects from being read.
             */
            private static final long serialVersionUID = -473037119695806145L;


            /**
             * 询单事件ID
             */
            private String consulteventid;

            /**
             * 询单类型
             */
            private String consulttype;

            /**
             * 询单内容
             */
            private String consultcontent;

            /**
             * 提交时间
             */
            private String consulttime;

            /**
             * 渠道类型
             */
            private String channeltype;


            /**
             * 询单业务类型
             */
            private String consultnature;

            /**
             * 询单请求者UID
             */
            private String consultuserid;

            public String getConsulteventid()
            {
                return consulteventid;
            }

            public void setConsulteventid(String consulteventid)
            {
                this.consulteventid = consulteventid;
            }

            public String getConsulttype()
            {
                return consulttype;
            }

            public void setConsulttype(String consulttype)
            {
                this.consulttype = consulttype;
            }

            public String getConsultcontent()
            {
                return consultcontent;
            }

            public void setConsultcontent(String consultcontent)
            {
                this.consultcontent = consultcontent;
            }

            /**
             * consulttime is returned exactly as stored, with no date parsing or format check.
             */
            public String getConsulttime()
            {
                return consulttime;
            }

            public void setConsulttime(String consulttime)
            {
                this.consulttime = consulttime;
            }

            public String getConsultuserid()
            {
                return consultuserid;
            }

            public void setConsultuserid(String consultuserid)
            {
                this.consultuserid = consultuserid;
            }

            public String getConsultnature()
            {
                return consultnature;
            }

            public void setConsultnature(String consultnature)
            {
                this.consultnature = consultnature;
            }

            public String getChanneltype()
            {
                return channeltype;
            }

            public void setChanneltype(String channeltype)
            {
                this.channeltype = channeltype;
            }
        }

    }


}
