/*
 * Response to a card privacy query: a Crset holding a list of PrivacyList entries. Each entry has
 * the same privacytable, privacyfield and showflag as SetcardPrivacyReq.Crset.Privacy and adds
 * infonature and privacyinfo. Crset and PrivacyList are inner classes, so each needs its enclosing
 * instance to be constructed.
 */
package com.elterel.finhelpers.meta.resp;

import java.io.Serializable;
import java.util.List;

public class QueryCardPrivacyResp
{
    private Crset crset;

    public Crset getCrset()
    {
        return crset;
    }

    public void setCrset(Crset crset)
    {
        this.crset = crset;
    }

    public class Crset
    {
        /**
         * Null when no list was set; the getter hands back the stored list itself.
         */
        private List<PrivacyList> privacylist;

        public List<PrivacyList> getPrivacylist()
        {
            return privacylist;
        }

        public void setPrivacylist(List<PrivacyList> privacylist)
        {
            this.privacylist = privacylist;
        }

        /**
         * To copy an entry into a request, the three shared fields map one to one onto
         * SetcardPrivacyReq.Crset.Privacy; infonature and privacyinfo have no counterpart there.
         */
        public class PrivacyList implements Serializable
        {

            /**
             * Fixed so the serialized form keeps the same version identifier when fields change;
             * altering it makes previously serialized entries unreadable.
             */
            private static final long serialVersionUID = -8022085301909829387L;
            private String infonature;
            private String privacyfield;
            private String privacyinfo;
            private String privacytable;
            private String showflag;

            public String getPrivacyinfo()
            {
                return privacyinfo;
            }

            public void setPrivacyinfo(String privacyinfo)
            {
                this.privacyinfo = privacyinfo;
            }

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

            public String getInfonature()
            {
                return infonature;
            }

            public void setInfonature(String infonature)
            {
                this.infonature = infonature;
            }

        }
    }
}
