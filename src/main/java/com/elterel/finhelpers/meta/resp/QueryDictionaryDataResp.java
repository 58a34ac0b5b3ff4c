/*
 * Wraps the data-dictionary query response: a Crset holding a list of Dictitem entries, stored and
 * returned through plain getters and setters with no checks or copying.
 */
package com.elterel.finhelpers.meta.resp;

import com.elterel.finhelpers.base.framework.util.Dictitem;

import java.util.List;

/**
 * 描述: 数据字典应答实体类
 */
public class QueryDictionaryDataResp {

    private Crset crset;

    public Crset getCrset() {
        return crset;
    }

    public void setCrset(Crset crset) {
        this.crset = crset;
    }

    /**
     * Non-static inner class, so building one by hand needs an enclosing response, as in resp.new
     * Crset().
     */
    public class Crset{
        private List<Dictitem> dictionarylist;

        public List<Dictitem> getDictionarylist() {
            return dictionarylist;
        }

        public void setDictionarylist(List<Dictitem> dictionarylist) {
            this.dictionarylist = dictionarylist;
        }
    }
}
