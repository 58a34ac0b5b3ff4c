/*
 * Login request: extends BaseRequestCrm with a Tagset of login fields. Every field is stored as
 * given except password, whose setter runs the value through EncryptInterface.desEncryptData, so
 * the Tagset holds only that result. None of the fields is checked for presence here; unset ones
 * stay null.
 */
package com.elterel.finhelpers.meta.req;

import com.elterel.finhelpers.base.framework.net.params.sample.BaseRequestCrm;
import com.elterel.finhelpers.util.EncryptInterface;

/**
 * 登录请求实体
 */
public class UserLoginReq extends BaseRequestCrm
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

        /**
         * Holds the output of desEncryptData, not the plain text passed to setPassword.
         */
        public String password;

        public String smsverifycode;

        /**
         * Free-form string; this class attaches no meaning to its values.
         */
        public String logintype;

        public String picverifycode;

        /**
         * outeruid and outerdata are passed through untouched like the other plain fields.
         */
        public String outeruid;

        public String outerdata;

        public String autologin;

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
         * Call once with the plain password: getPassword returns the converted form, and passing
         * that back in would run desEncryptData on it a second time.
         */
        public void setPassword(String password)
        {
            this.password = EncryptInterface.desEncryptData(password);
        }

        public String getSmsverifycode()
        {
            return smsverifycode;
        }

        public void setSmsverifycode(String smsverifycode)
        {
            this.smsverifycode = smsverifycode;
        }

        public String getLogintype()
        {
            return logintype;
        }

        public void setLogintype(String logintype)
        {
            this.logintype = logintype;
        }

        public String getPicverifycode()
        {
            return picverifycode;
        }

        public void setPicverifycode(String picverifycode)
        {
            this.picverifycode = picverifycode;
        }

        public String getOuteruid()
        {
            return outeruid;
        }

        public void setOuteruid(String outeruid)
        {
            this.outeruid = outeruid;
        }

        public String getOuterdata()
        {
            return outerdata;
        }

        public void setOuterdata(String outerdata)
        {
            this.outerdata = outerdata;
        }

        public String getAutologin()
        {
            return autologin;
        }

        public void setAutologin(String autologin)
        {
            this.autologin = autologin;
        }

    }
}
