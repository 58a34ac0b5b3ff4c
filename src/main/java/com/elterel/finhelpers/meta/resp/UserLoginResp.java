/*
 * Carries a login result in two parts: a Tagset of String values for the user and a Crset holding
 * lists of Right and Role pairs. Every nested value can be reached as a public field and through a
 * getter and setter that touch the same field, so the two paths never disagree. UserRegisterResp
 * extends this class, so registration results are read through these same types. Nothing here
 * parses or validates any value.
 */
package com.elterel.finhelpers.meta.resp;

import java.util.List;

/**
 * 登录结果: user data (tagset), rights and roles (crset)
 */
public class UserLoginResp {

    /**
     * Both parts are null until set, through the setters or reflectively, so callers check before
     * reading.
     */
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

    /**
     * Per-user values; every one is a String, flags and levels included, so callers compare or
     * parse them as text.
     */
    public static class Tagset {

        public String userid;
        public String imrandomcode;
        /**
         * Public, so a write through the field and one through setToken change the same value;
         * nothing here checks it.
         */
        public String token;
        public String username;
        public String servnum;
        public String mystar;
        public String headpic;
        public String nickname;
        public String userposition;
        public String mylevel;
        public String realnameflag;
        public String orgcode;
        public String orgname;

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        /**
         * The only Tagset value without a setter; it can still be written through its public
         * field.
         */
        public String getImrandomcode() {
            return imrandomcode;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getServnum() {
            return servnum;
        }

        public void setServnum(String servnum) {
            this.servnum = servnum;
        }

        public String getMystar() {
            return mystar;
        }

        public void setMystar(String mystar) {
            this.mystar = mystar;
        }

        public String getHeadpic() {
            return headpic;
        }

        public void setHeadpic(String headpic) {
            this.headpic = headpic;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getUserposition() {
            return userposition;
        }

        public void setUserposition(String userposition) {
            this.userposition = userposition;
        }

        public String getMylevel() {
            return mylevel;
        }

        public void setMylevel(String mylevel) {
            this.mylevel = mylevel;
        }

        public String getRealnameflag() {
            return realnameflag;
        }

        public void setRealnameflag(String realnameflag) {
            this.realnameflag = realnameflag;
        }

        public String getOrgcode() {
            return orgcode;
        }

        public void setOrgcode(String orgcode) {
            this.orgcode = orgcode;
        }

        public String getOrgname() {
            return orgname;
        }

        public void setOrgname(String orgname) {
            this.orgname = orgname;
        }
    }

    /**
     * Two independent lists; nothing links a Right to a Role, and either list may be null or
     * empty.
     */
    public static class Crset {

        public List<Right> rights;
        public List<Role> roles;

        /**
         * Returns the held list itself, so adding to it changes this response.
         */
        public List<Right> getRights() {
            return rights;
        }

        public void setRights(List<Right> rights) {
            this.rights = rights;
        }

        public List<Role> getRoles() {
            return roles;
        }

        public void setRoles(List<Role> roles) {
            this.roles = roles;
        }

        /**
         * A type and value pair, both Strings; no check ties the value to its type.
         */
        public static class Right {

            public String rightstype;
            public String rightsvalue;

            public String getRightstype() {
                return rightstype;
            }

            public void setRightstype(String rightstype) {
                this.rightstype = rightstype;
            }

            public String getRightsvalue() {
                return rightsvalue;
            }

            public void setRightsvalue(String rightsvalue) {
                this.rightsvalue = rightsvalue;
            }
        }

        /**
         * Pairs roletype with certstatus, both Strings, with no check on either.
         */
        public static class Role {

            public String roletype;
            public String certstatus;

            public String getRoletype() {
                return roletype;
            }

            public void setRoletype(String roletype) {
                this.roletype = roletype;
            }

            public String getCertstatus() {
                return certstatus;
            }

            public void setCertstatus(String certstatus) {
                this.certstatus = certstatus;
            }
        }
    }
}
