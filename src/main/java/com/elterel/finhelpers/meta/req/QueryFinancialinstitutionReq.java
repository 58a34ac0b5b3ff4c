/*
 * Request for financial institutions: extends BaseRequestCrm with a Tagset holding one string,
 * parentcode, which the caller fills in.
 */
package com.elterel.finhelpers.meta.req;

import com.elterel.finhelpers.base.framework.net.params.sample.BaseRequestCrm;

public class QueryFinancialinstitutionReq extends BaseRequestCrm
{

    /**
     * Stays null until setTagset is called; nothing here creates it.
     */
    private Tagset tagset;

    public Tagset getTagset()
    {
        return tagset;
    }

    public void setTagset(Tagset tagset)
    {
        this.tagset = tagset;
    }

    public static class Tagset
    {
        public String parentcode;

        public String getParentcode()
        {
            return parentcode;
        }

        public void setParentcode(String parentcode)
        {
            this.parentcode = parentcode;
        }

    }
}
