/*
 * Holds one page of followed users and exposes it through PageTotalParams. getPageTotal reads
 * tagset.total and getList reads crset.userlist. FindUserResp extends this class, so user search
 * results arrive in the same shape and go through the same paging code.
 */
package com.elterel.finhelpers.meta.resp;

import com.elterel.finhelpers.base.framework.net.inter.PageTotalParams;

import java.util.List;

/**
 * 关注的顾问 (paged)
 */
public class QueryFollowedInfoResp implements PageTotalParams<QueryFollowedInfoResp.Crset.Userlist> {

    private Tagset tagset;
    private Crset crset;

    public Tagset getTagset() {
        return tagset;
    }

    public Crset getCrset() {
        return crset;
    }

    /**
     * The total is returned as the raw String. A null tagset makes this throw
     * NullPointerException.
     */
    @Override
    public String getPageTotal() {
        return getTagset().getTotal();
    }

    /**
     * Returns the list itself, so changes made by a caller change this response. It is null when
     * userlist is absent.
     */
    @Override
    public List<Crset.Userlist> getList() {
        return getCrset().getUserlist();
    }

    public static class Tagset {

        public String total;

        public String getTotal() {
            return total;
        }
    }

    public static class Crset {

        public List<Userlist> userlist;

        public List<Userlist> getUserlist() {
            return userlist;
        }

        /**
         * One user row: id, username, nickname, organization code and name, mystar, and head
         * picture. Every field is a String with a getter, and no setters exist.
         */
        public static class Userlist {

            public String userid;
            public String username;
            public String nickname;
            public String orgcode;
            public String orgname;
            public String mystar;
            public String headpic;

            public String getUserid() {
                return userid;
            }

            public String getUsername() {
                return username;
            }

            public String getNickname() {
                return nickname;
            }

            public String getOrgcode() {
                return orgcode;
            }

            public String getOrgname() {
                return orgname;
            }

            public String getMystar() {
                return mystar;
            }

            public String getHeadpic() {
                return headpic;
            }
        }
    }
}
