/*
 * Carries an adviser certification form in one Tagset. It holds identity fields, orgcode with
 * orgname, department, workpost with workpostname, telephone, email, servicearea, and four picture
 * fields for the front and back of card and badge. The Tagset is Serializable, so a filled form
 * can go into an Intent or Bundle and be finished on another screen.
 */
package com.elterel.finhelpers.meta.req;

import com.elterel.finhelpers.base.framework.net.params.sample.BaseRequestCrm;

import java.io.Serializable;

/**
 * 顾问认证 (photo fields hold upload ids once uploaded)
 */
public class ServicePartyAuthReq extends BaseRequestCrm {

    private Tagset tagset;

    public void setTagset(Tagset tagset) {
        this.tagset = tagset;
    }

    /**
     * Getters exist for realname, the organization, department, workpostname, telephone, email and
     * the four pictures. userid, employeeid, workpost and servicearea have setters only, though
     * every field is public and can be read directly.
     */
    public static class Tagset implements Serializable {

        /**
         * A fixed serialVersionUID keeps a serialized form readable after compatible changes to
         * the class.
         */
        private static final long serialVersionUID = 1L;

        public String userid;
        public String realname;
        public String employeeid;
        public String orgcode;
        public String orgname;
        public String department;
        /**
         * workpost has only a setter, while workpostname has both a getter and a setter.
         */
        public String workpost;
        public String workpostname;
        public String telephone;
        public String email;
        public String servicearea;
        /**
         * The four picture fields are the ones read back through getters, so a caller can check
         * which are filled before sending.
         */
        public String cardpositive;
        public String cardopposite;
        public String badgepositive;
        public String badgeopposite;

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public void setEmployeeid(String employeeid) {
            this.employeeid = employeeid;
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

        public String getDepartment() {
            return department;
        }

        public void setDepartment(String department) {
            this.department = department;
        }

        public void setWorkpost(String workpost) {
            this.workpost = workpost;
        }

        public String getWorkpostname() {
            return workpostname;
        }

        public void setWorkpostname(String workpostname) {
            this.workpostname = workpostname;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setServicearea(String servicearea) {
            this.servicearea = servicearea;
        }

        public String getCardpositive() {
            return cardpositive;
        }

        public void setCardpositive(String cardpositive) {
            this.cardpositive = cardpositive;
        }

        public String getCardopposite() {
            return cardopposite;
        }

        public void setCardopposite(String cardopposite) {
            this.cardopposite = cardopposite;
        }

        public String getBadgepositive() {
            return badgepositive;
        }

        public void setBadgepositive(String badgepositive) {
            this.badgepositive = badgepositive;
        }

        public String getBadgeopposite() {
            return badgeopposite;
        }

        public void setBadgeopposite(String badgeopposite) {
            this.badgeopposite = badgeopposite;
        }
    }
}
