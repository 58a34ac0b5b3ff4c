/*
 * Carries a profile edit in one Tagset: user id, head picture, nickname, gender, age, industry,
 * occupation and userposition. Every value is a String that can be set through its setter or
 * directly, since the fields are public.
 */
package com.elterel.finhelpers.meta.req;

import com.elterel.finhelpers.base.framework.net.params.sample.BaseRequestCrm;

/**
 * 修改个人资料
 */
public class ModifyUserInfoReq extends BaseRequestCrm {

    private Tagset tagset;

    public void setTagset(Tagset tagset) {
        this.tagset = tagset;
    }

    public static class Tagset {

        public String userid;
        public String headpic;
        public String nickname;
        public String gender;
        /**
         * Age travels as text, so a number must be converted before it is set, as 30 becomes "30".
         */
        public String age;
        public String industry;
        public String occupation;
        public String userposition;

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public void setHeadpic(String headpic) {
            this.headpic = headpic;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public void setIndustry(String industry) {
            this.industry = industry;
        }

        public void setOccupation(String occupation) {
            this.occupation = occupation;
        }

        public void setUserposition(String userposition) {
            this.userposition = userposition;
        }
    }
}
