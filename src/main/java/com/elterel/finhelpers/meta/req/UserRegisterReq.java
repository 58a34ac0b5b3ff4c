/*
 * Registration request: extends BaseRequestCrm with a Tagset holding servnum, password and
 * smsverifycode. As in UserLoginReq.Tagset, only password is transformed, through
 * EncryptInterface.desEncryptData, when it is set.
 */
package com.elterel.finhelpers.meta.req;

import com.elterel.finhelpers.base.framework.net.params.sample.BaseRequestCrm;
import com.elterel.finhelpers.util.EncryptInterface;

/**
 * 注册请求实体
 */
public class UserRegisterReq extends BaseRequestCrm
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

        public String servnum;

        public String password;

        public String smsverifycode;

        public String getServnum()
        {
            return servnum;
        }

        public void setServnum(String servnum)
        {
            this.servnum = servnum;
        }

        public String getPassword()
        {
            return password;
        }

        /**
         * Stores desEncryptData's result; re-setting with the value from getPassword would apply
         * it twice.
         */
        public void setPassword(String password)
        {
            this.password = EncryptInterface.desEncryptData(password);
        }

        public String getSmsverifycode()
        {
            return smsverifycode;
        }

        /**
         * Stored as given, with no format check.
         */
        public void setSmsverifycode(String smsverifycode)
        {
            this.smsverifycode = smsverifycode;
        }

    }
}
