/*
 * Request body for a follow action, holding the acting user id, the followed user id and the
 * action in a static nested Tagset that is attached through setTagset.
 */
package com.elterel.finhelpers.meta.req;

import com.elterel.finhelpers.base.framework.net.params.sample.BaseRequestCrm;

/**
 * 关注请求实体
 */
public class FollowReq extends BaseRequestCrm {

    private Tagset tagset;

    public Tagset getTagset() {
        return tagset;
    }

    public void setTagset(Tagset tagset) {
        this.tagset = tagset;
    }

    public static class Tagset {
        public String userid;
        public String followeduserid;
        /**
         * followaction is an unchecked string: any allowed values are decided outside this class,
         * and the getter returns exactly what was set.
         */
        public String followaction;

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getFolloweduserid() {
            return followeduserid;
        }

        public void setFolloweduserid(String followeduserid) {
            this.followeduserid = followeduserid;
        }

        public String getFollowaction() {
            return followaction;
        }

        public void setFollowaction(String followaction) {
            this.followaction = followaction;
        }

    }
}
