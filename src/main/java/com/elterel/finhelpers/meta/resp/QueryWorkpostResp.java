/*
 * Holds a list of posts, each a code and name pair, inside a nested Crset read through getCrset.
 */
package com.elterel.finhelpers.meta.resp;

import java.io.Serializable;
import java.util.List;

/**
 * 岗位列表
 */
public class QueryWorkpostResp {

    private Crset crset;

    public Crset getCrset() {
        return crset;
    }

    public static class Crset {

        /**
         * Returned as held, so changes a caller makes to the list show in this object; it may be
         * null.
         */
        public List<Post> postlist;

        public List<Post> getPostlist() {
            return postlist;
        }

        /**
         * Serializable, unlike its enclosing classes, so a single Post can be passed on its own
         * through Java serialization.
         */
        public static class Post implements Serializable {

            private static final long serialVersionUID = 1L;

            public String postcode;
            public String postname;

            public String getPostcode() {
                return postcode;
            }

            public void setPostcode(String postcode) {
                this.postcode = postcode;
            }

            public String getPostname() {
                return postname;
            }

            public void setPostname(String postname) {
                this.postname = postname;
            }
        }
    }
}
