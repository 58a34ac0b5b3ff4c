/*
 * Holds an adviser's stored certification data. It has the same fields as
 * ServicePartyAuthReq.Tagset except userid and servicearea, so a form can be refilled from it
 * field by field.
 */
package com.elterel.finhelpers.meta.resp;

/**
 * 顾问认证资料
 */
public class QueryServicePartyInfoResp {

    private Tagset tagset;

    public Tagset getTagset() {
        return tagset;
    }

    /**
     * Only realname has a setter. The other fields are read through getters or directly, since
     * they are public.
     */
    public static class Tagset {

        public String realname;
        public String employeeid;
        public String orgcode;
        public String orgname;
        public String department;
        public String workpost;
        public String workpostname;
        public String telephone;
        public String email;
        public String cardpositive;
        public String cardopposite;
        public String badgepositive;
        public String badgeopposite;

        public String getRealname() {
            return realname;
        }

        /**
         * The one field that can be changed through a method, for example to overwrite the name
         * shown before a form is sent again.
         */
        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getEmployeeid() {
            return employeeid;
        }

        public String getOrgcode() {
            return orgcode;
        }

        public String getOrgname() {
            return orgname;
        }

        public String getDepartment() {
            return department;
        }

        public String getWorkpost() {
            return workpost;
        }

        public String getWorkpostname() {
            return workpostname;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getEmail() {
            return email;
        }

        public String getCardpositive() {
            return cardpositive;
        }

        public String getCardopposite() {
            return cardopposite;
        }

        public String getBadgepositive() {
            return badgepositive;
        }

        public String getBadgeopposite() {
            return badgeopposite;
        }
    }
}
