/*
 * Request body for evaluating a service event, with twelve strings in a static nested Tagset. It
 * uses the same field names as EvalueteConsultReq's Tagset, except that consulteventid is declared
 * first here. The two Tagset types are distinct, so a Tagset built for one request cannot be
 * passed to the other's setTagset.
 */
package com.elterel.finhelpers.meta.req;

import com.elterel.finhelpers.base.framework.net.params.sample.BaseRequestCrm;

/**
 * 新追问 评价提交 评价追问 评价服务
 */
public class EvalueteServReq extends BaseRequestCrm {

    /**
     * Stays null until setTagset runs; nothing here supplies a default.
     */
    private Tagset tagset;

    public Tagset getTagset() {
        return tagset;
    }

    public void setTagset(Tagset tagset) {
        this.tagset = tagset;
    }

    /**
     * Each field is public and also has a getter and a setter that read and write it directly,
     * with no checks or conversion, so a null or empty value passes through unchanged.
     */
    public static class Tagset {
        public String consulteventid;
        public String userid;
        public String evaluateduserid;
        public String evaluatedeventid;
        /**
         * The rating-named fields hold strings, so a caller with an int score converts it first;
         * for example, String.valueOf(5) yields "5".
         */
        public String serviceefficiency;
        public String serviceattitude;
        public String professionallevel;
        public String evaluation;
        public String serveventid;
        public String summary;
        public String comment;
        /**
         * flag is a plain string whose values are not checked here, so whatever it means is
         * decided by the code that sets and reads it.
         */
        public String flag;

        public String getConsulteventid() {
            return consulteventid;
        }

        public void setConsulteventid(String consulteventid) {
            this.consulteventid = consulteventid;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getEvaluateduserid() {
            return evaluateduserid;
        }

        public void setEvaluateduserid(String evaluateduserid) {
            this.evaluateduserid = evaluateduserid;
        }

        public String getEvaluatedeventid() {
            return evaluatedeventid;
        }

        public void setEvaluatedeventid(String evaluatedeventid) {
            this.evaluatedeventid = evaluatedeventid;
        }

        public String getServiceefficiency() {
            return serviceefficiency;
        }

        public void setServiceefficiency(String serviceefficiency) {
            this.serviceefficiency = serviceefficiency;
        }

        public String getServiceattitude() {
            return serviceattitude;
        }

        public void setServiceattitude(String serviceattitude) {
            this.serviceattitude = serviceattitude;
        }

        public String getServeventid() {
            return serveventid;
        }

        public void setServeventid(String serveventid) {
            this.serveventid = serveventid;
        }

        public String getProfessionallevel() {
            return professionallevel;
        }

        public void setProfessionallevel(String professionallevel) {
            this.professionallevel = professionallevel;
        }

        public String getEvaluation() {
            return evaluation;
        }

        public void setEvaluation(String evaluation) {
            this.evaluation = evaluation;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }
    }
}
