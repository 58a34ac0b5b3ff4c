/*
 * Request for servant information: extends BaseRequestCrm with a Tagset carrying a single
 * servuserid string chosen by the caller.
 */
package com.elterel.finhelpers.meta.req;

import com.elterel.finhelpers.base.framework.net.params.sample.BaseRequestCrm;

public class QueryServantInfoReq extends BaseRequestCrm
{
    /**
     * Null until setTagset supplies one; the getter returns the same instance that was set, not a
     * copy.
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
        public String servuserid;

        public String getServuserid()
        {
            return servuserid;
        }

        public void setServuserid(String servuserid)
        {
            this.servuserid = servuserid;
        }

    }
}
