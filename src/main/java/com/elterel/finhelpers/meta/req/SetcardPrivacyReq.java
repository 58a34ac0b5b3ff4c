/*
 * Builds a request that sets card privacy: extends BaseRequestCrm with a Tagset naming userid and
 * cardtype and a Crset listing per-field privacy entries. Each Privacy entry pairs a privacytable
 * and privacyfield with a showflag. The two parts are independent and both start as null, so a
 * caller sets each one before the request is used.
 */
package com.elterel.finhelpers.meta.req;

import com.elterel.finhelpers.base.framework.net.params.sample.BaseRequestCrm;

import java.util.List;

public class SetcardPrivacyReq extends BaseRequestCrm
{
    private Tagset tagset;

    /**
     * Holds the privacy list; may be left null independently of tagset.
     */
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

    public static class Crset
    {
        /**
         * Stored by reference: the setter keeps the caller's list, so later changes to that list
         * are seen through getPrivacylist.
         */
        private List<Privacy> privacylist;

        public List<Privacy> getPrivacylist()
        {
            return privacylist;
        }

        public void setPrivacylist(List<Privacy> privacylist)
        {
            this.privacylist = privacylist;
        }

        /**
         * Unlike the Tagset fields, these are private and reachable only through the accessors.
         */
        public static class Privacy
        {
            private String privacytable;
            private String privacyfield;
            private String showflag;


            public String getPrivacytable()
            {
                return privacytable;
            }

            public void setPrivacytable(String privacytable)
            {
                this.privacytable = privacytable;
            }

            public String getPrivacyfield()
            {
                return privacyfield;
            }

            public void setPrivacyfield(String privacyfield)
            {
                this.privacyfield = privacyfield;
            }

            public String getShowflag()
            {
                return showflag;
            }

            public void setShowflag(String showflag)
            {
                this.showflag = showflag;
            }
        }
    }

    /**
     * Both values are plain strings with no defaults; either stays null if its setter is never
     * called.
     */
    public static class Tagset
    {
        public String userid;

        public String cardtype;

        public String getUserid()
        {
            return userid;
        }

        public void setUserid(String userid)
        {
            this.userid = userid;
        }

        public String getCardtype()
        {
            return cardtype;
        }

        public void setCardtype(String cardtype)
        {
            this.cardtype = cardtype;
        }
    }

}
