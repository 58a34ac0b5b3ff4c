/*
 * Starts a consult with two parts set independently. The Tagset holds the user, area, content and
 * type. The Crset holds a list of code/value Attr pairs. Either part stays null until its setter
 * is called.
 */
package com.elterel.finhelpers.meta.req;

import com.elterel.finhelpers.base.framework.net.params.sample.BaseRequestCrm;

import java.util.List;

/**
 * 发起咨询
 */
public class SendConsultAtionReq extends BaseRequestCrm {

    private Tagset tagset;
    private Crset crset;

    public void setTagset(Tagset tagset) {
        this.tagset = tagset;
    }

    public void setCrset(Crset crset) {
        this.crset = crset;
    }

    public static class Tagset {

        public String userid;
        public String consultarea;
        public String consultcontent;
        public String consulttype;

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public void setConsultarea(String consultarea) {
            this.consultarea = consultarea;
        }

        public void setConsultcontent(String consultcontent) {
            this.consultcontent = consultcontent;
        }

        public void setConsulttype(String consulttype) {
            this.consulttype = consulttype;
        }
    }

    public static class Crset {

        /**
         * setAttrlist stores the list by reference, so changes made to the list afterwards show up
         * in the request.
         */
        public List<Attr> attrlist;

        public void setAttrlist(List<Attr> attrlist) {
            this.attrlist = attrlist;
        }

        /**
         * 标签/属性
         */
        public static class Attr {

            public String attrcode;
            public String attrvalue;

            public void setAttrcode(String attrcode) {
                this.attrcode = attrcode;
            }

            public void setAttrvalue(String attrvalue) {
                this.attrvalue = attrvalue;
            }
        }
    }
}
