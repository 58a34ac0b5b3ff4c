/*
 * Holds the response for the frequently-asked-question category query as a three-level chain of
 * plain holders: the response wraps a Crset, and Crset wraps a list of ConsultType entries.
 * Nothing here checks, copies or fills the data. Values go in through the setters and come back
 * unchanged through the getters.
 */
package com.elterel.finhelpers.meta.resp;

import java.util.List;

/**
 * 描述: 获取常见问题分类应答实体类
 */
public class QueryConsultTypeResp  {
    private Crset crset;

    public Crset getCrset() {
        return crset;
    }

    public void setCrset(Crset crset) {
        this.crset = crset;
    }

    /**
     * Crset is a non-static inner class, so building one by hand needs an outer instance, as in
     * resp.new Crset(). ConsultType needs an enclosing Crset in the same way.
     */
    public class Crset{
        private List<ConsultType> consulttypelist;

        public List<ConsultType> getConsulttypelist() {
            return consulttypelist;
        }

        public void setConsulttypelist(List<ConsultType> consulttypelist) {
            this.consulttypelist = consulttypelist;
        }

        public class ConsultType{
            private String consulttypecode;//doc/应答/常见问题分类名/消息名称
            private String consulttypename;//doc/应答/常见问题分类名/消息描述
            /**
             * Unlike the two fields above, it has no doc note. It is stored and returned as-is,
             * and nothing in this class resolves it against the consulttypecode of other entries.
             */
            private String consultparenttypecode;

            public String getConsulttypecode() {
                return consulttypecode;
            }

            public void setConsulttypecode(String consulttypecode) {
                this.consulttypecode = consulttypecode;
            }

            public String getConsulttypename() {
                return consulttypename;
            }

            public void setConsulttypename(String consulttypename) {
                this.consulttypename = consulttypename;
            }

            public String getConsultparenttypecode() {
                return consultparenttypecode;
            }

            public void setConsultparenttypecode(String consultparenttypecode) {
                this.consultparenttypecode = consultparenttypecode;
            }
        }
    }
}
