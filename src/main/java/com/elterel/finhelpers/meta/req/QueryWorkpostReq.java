/*
 * Request for work posts: extends BaseRequestCrm with a Tagset that carries one string,
 * institutioncode, set by the caller.
 */
package com.elterel.finhelpers.meta.req;

import com.elterel.finhelpers.base.framework.net.params.sample.BaseRequestCrm;

public class QueryWorkpostReq extends BaseRequestCrm
{
    private Tagset tagset;

    public Tagset getTagset()
    {
        return tagset;
    }

    public void setTagset(Tagset tagset)
    {
        this.tagset = tagset;
    }

    /**
     * Fields are public as well as having accessors, so both routes read and write the same value.
     */
    public static class Tagset
    {
        public String institutioncode;

        public String getInstitutioncode()
        {
            return institutioncode;
        }

        public void setInstitutioncode(String institutioncode)
        {
            this.institutioncode = institutioncode;
        }

    }
}
