/*
 * Response holding one Tagset of five per-user statistic values: questions, answers, services,
 * follows and befolloweds.
 */
package com.elterel.finhelpers.meta.resp;

public class GetUserTargetStatisticResp {

    private Tagset tagset;
    public Tagset getTagset() {
        return tagset;
    }

    public void setTagset(Tagset tagset) {
        this.tagset = tagset;
    }

    /**
     * Inner (non-static) class, so it can only be created through an enclosing
     * GetUserTargetStatisticResp instance.
     */
    public class Tagset
    {
        /**
         * All five values are strings, so a caller wanting numbers must parse them and handle null
         * for any value that was never set.
         */
        public String questions;
        public String answers;
        public String services;
        public String follows;
        public String befolloweds;

        public String getQuestions() {
            return questions;
        }

        public void setQuestions(String questions) {
            this.questions = questions;
        }

        public String getAnswers() {
            return answers;
        }

        public void setAnswers(String answers) {
            this.answers = answers;
        }

        public String getServices() {
            return services;
        }

        public void setServices(String services) {
            this.services = services;
        }

        public String getFollows() {
            return follows;
        }

        public void setFollows(String follows) {
            this.follows = follows;
        }

        public String getBefolloweds() {
            return befolloweds;
        }

        public void setBefolloweds(String befolloweds) {
            this.befolloweds = befolloweds;
        }
    }
}
