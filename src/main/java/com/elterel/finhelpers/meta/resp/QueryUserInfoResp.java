/*
 * Read-only holder for a user's profile values, all Strings, grouped in a nested Tagset reached
 * through getTagset.
 */
package com.elterel.finhelpers.meta.resp;

/**
 * 个人资料
 */
public class QueryUserInfoResp {

    /**
     * No setter or constructor assigns this field here, so it stays null unless set reflectively,
     * and getTagset can return null.
     */
    private Tagset tagset;

    public Tagset getTagset() {
        return tagset;
    }

    public static class Tagset {

        /**
         * Fields are public as well as readable through getters; every value, age included, stays
         * an unparsed String that may be null.
         */
        public String headpic;
        public String certpositive;
        public String certopposite;
        public String nickname;
        public String gender;
        public String age;
        public String industry;
        public String occupation;
        public String realname;
        public String certno;

        public String getHeadpic() {
            return headpic;
        }

        public String getCertpositive() {
            return certpositive;
        }

        public String getCertopposite() {
            return certopposite;
        }

        public String getNickname() {
            return nickname;
        }

        public String getGender() {
            return gender;
        }

        public String getAge() {
            return age;
        }

        public String getIndustry() {
            return industry;
        }

        public String getOccupation() {
            return occupation;
        }

        public String getRealname() {
            return realname;
        }

        public String getCertno() {
            return certno;
        }
    }
}
