/*
 * Response holding a Tagset with one string, serviceeventid.
 */
package com.elterel.finhelpers.meta.resp;

public class AnswerConsultationResp {

    private Tagset tagset;

    public Tagset getTagset() {
        return tagset;
    }

    public void setTagset(Tagset tagset) {
        this.tagset = tagset;
    }

    /**
     * Non-static inner class, so an instance needs an enclosing response and is made with
     * outer.new Tagset().
     */
    public class Tagset{

        public String serviceeventid;

        public String getServiceeventid() {
            return serviceeventid;
        }

        public void setServiceeventid(String serviceeventid) {
            this.serviceeventid = serviceeventid;
        }
    }
}
