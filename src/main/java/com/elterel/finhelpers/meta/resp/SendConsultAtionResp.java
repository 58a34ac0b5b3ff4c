/*
 * Holds the consult event id returned when a consult is started, inside a nested Tagset that may
 * be null.
 */
package com.elterel.finhelpers.meta.resp;

/**
 * 发起咨询结果
 */
public class SendConsultAtionResp {

    private Tagset tagset;

    public Tagset getTagset() {
        return tagset;
    }

    public static class Tagset {

        public String consulteventid;

        public String getConsulteventid() {
            return consulteventid;
        }
    }
}
