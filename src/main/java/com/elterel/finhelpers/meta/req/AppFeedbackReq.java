/*
 * Carries a feedback submission in one Tagset: user id, feedback text, attchmentid and a contact.
 * The Tagset's fields are public and also have setters. The request itself has a setter for the
 * Tagset but no getter.
 */
package com.elterel.finhelpers.meta.req;

import com.elterel.finhelpers.base.framework.net.params.sample.BaseRequestCrm;

/**
 * 意见反馈 (feedback with attachment ids)
 */
public class AppFeedbackReq extends BaseRequestCrm {

    private Tagset tagset;

    public void setTagset(Tagset tagset) {
        this.tagset = tagset;
    }

    public static class Tagset {

        public String userid;
        public String content;
        public String attchmentid;
        public String contact;

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setAttchmentid(String attchmentid) {
            this.attchmentid = attchmentid;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }
    }
}
