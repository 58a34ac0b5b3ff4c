/*
 * Holds a user's card under tagset: head picture, servicestar and consultstar ratings, names, age,
 * servnum, contact details, level, industry, occupation and organization fields. The Tagset is
 * Serializable, so a whole card can be passed between screens in an Intent or Bundle.
 */
package com.elterel.finhelpers.meta.resp;

import java.io.Serializable;

/**
 * 用户名片
 */
public class QueryUserCardResp {

    private Tagset tagset;

    public Tagset getTagset() {
        return tagset;
    }

    public static class Tagset implements Serializable {

        /**
         * A fixed serialVersionUID keeps serialized cards readable after compatible changes to the
         * class.
         */
        private static final long serialVersionUID = 1L;

        public String headpic;
        /**
         * Ratings and level arrive as Strings. Parse them before comparing, since as text "10"
         * sorts before "9".
         */
        public String servicestar;
        public String consultstar;
        public String username;
        public String nickname;
        public String age;
        public String servnum;
        public String email;
        public String level;
        public String industry;
        public String occupation;
        public String telephone;
        public String orgcode;
        public String orgname;
        public String department;
        public String workpostname;

        /**
         * Every field has a getter and none has a setter, though the public fields can still be
         * assigned directly.
         */
        public String getHeadpic() {
            return headpic;
        }

        public String getServicestar() {
            return servicestar;
        }

        public String getConsultstar() {
            return consultstar;
        }

        public String getUsername() {
            return username;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAge() {
            return age;
        }

        public String getServnum() {
            return servnum;
        }

        public String getEmail() {
            return email;
        }

        public String getLevel() {
            return level;
        }

        public String getIndustry() {
            return industry;
        }

        public String getOccupation() {
            return occupation;
        }

        public String getTelephone() {
            return telephone;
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

        public String getWorkpostname() {
            return workpostname;
        }
    }
}
