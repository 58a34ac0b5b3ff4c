package com.elterel.finhelpers.meta.req;

import com.elterel.finhelpers.base.framework.net.params.sample.BaseRequestCrm;

/**
 * 实名认证
 */
public class RealNameAuthReq extends BaseRequestCrm {

    private Tagset tagset;

    public void setTagset(Tagset tagset) {
        this.tagset = tagset;
    }

    public static class Tagset {

        public String userid;
        public String realname;
        public String certno;

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public void setCertno(String certno) {
            this.certno = certno;
        }
    }
}
