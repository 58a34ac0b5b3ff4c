/*
 * Request body for a first reply. A static Tagset holds the service event id and the answer text,
 * and a static Crset holds a list of attribute code and value pairs. The two parts are attached
 * separately, and each stays null until its setter is called.
 */
package com.elterel.finhelpers.meta.req;

import com.elterel.finhelpers.base.framework.net.params.sample.BaseRequestCrm;

import java.io.Serializable;
import java.util.List;

/**
 * 理财顾问首次提问回复
 */
public class FirstAnswerReq extends BaseRequestCrm {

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

    public static class Tagset {
        public String serviceeventid;
        public String answercontent;

        public String getServiceeventid() {
            return serviceeventid;
        }

        public void setServiceeventid(String serviceeventid) {
            this.serviceeventid = serviceeventid;
        }

        public String getAnswercontent() {
            return answercontent;
        }

        public void setAnswercontent(String answercontent) {
            this.answercontent = answercontent;
        }

    }

    public static class Crset {
        /**
         * setAttrlist stores the caller's list itself with no copy, so later changes to that list
         * show up in the request; getAttrlist hands back the same reference.
         */
        private List<Attrlist> attrlist;

        public List<Attrlist> getAttrlist() {
            return attrlist;
        }

        public void setAttrlist(List<Attrlist> attrlist) {
            this.attrlist = attrlist;
        }

        public static class Attrlist implements Serializable {
            /**
             * A fixed serialVersionUID keeps Java serialization of Attrlist compatible across
             * recompiles, as long as its fields stay compatible.
             */
            private static final long serialVersionUID = -7187430966925101735L;
            public String attrcode;
            public String attrvalue;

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

        }
    }

}
