/*
 * Carries the id of the user who is logging out, in a one-field Tagset with no getter on the
 * request.
 */
package com.elterel.finhelpers.meta.req;

import com.elterel.finhelpers.base.framework.net.params.sample.BaseRequestCrm;

/**
 * 退出登录
 */
public class UserLogoutReq extends BaseRequestCrm {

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
