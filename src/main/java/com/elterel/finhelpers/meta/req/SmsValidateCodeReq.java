/*
 * Extends BaseRequestCrm with a Tagset carrying the servnum string and an isdryrun flag whose
 * setter pins it to "false".
 */
package com.elterel.finhelpers.meta.req;

import com.elterel.finhelpers.base.framework.net.params.sample.BaseRequestCrm;

/**
 * 获取验证码
 */
public class SmsValidateCodeReq extends BaseRequestCrm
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


    public static class Tagset
    {

        /**
         * Passed through unchanged by its setter.
         */
        public String servnum;

        /**
         * Null until setIsdryrun is called; after any call, whatever the argument, it reads
         * "false".
         */
        public String isdryrun;

        public String getServnum()
        {
            return servnum;
        }

        public void setServnum(String servnum)
        {
            this.servnum = servnum;
        }

        public String getIsdryrun()
        {
            return isdryrun;
        }

        /**
         * 忽略传入值，始终为"false"
         */
        public void setIsdryrun(String isdryrun)
        {
            this.isdryrun = "false";
        }

    }
}
