/*
 * Carries one user id in its Tagset for the card privacy query. The request has no getter for the
 * Tagset.
 */
package com.elterel.finhelpers.meta.req;

import com.elterel.finhelpers.base.framework.net.params.sample.BaseRequestCrm;

/**
 * 查询名片隐私设置
 */
public class QueryCardPrivacyReq extends BaseRequestCrm {

    private Tagset tagset;

    public void setTagset(Tagset tagset) {
        this.tagset = tagset;
    }

    public static class Tagset {

        public String userid;

        public void setUserid(String userid) {
            this.userid = userid;
        }
    }
}
