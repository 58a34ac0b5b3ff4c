/*
 * Request body for a password change, holding a user id, the old and new passwords and a picture
 * verify code in a static nested Tagset. Both password setters encrypt with
 * EncryptInterface.desEncryptData before storing, so the getters return encrypted text.
 */
package com.elterel.finhelpers.meta.req;

import com.elterel.finhelpers.base.framework.net.params.sample.BaseRequestCrm;
import com.elterel.finhelpers.util.EncryptInterface;

/**
 * 
 * 修改密码请求实体
 * 
 */
public class ChangeUserPwdReq extends BaseRequestCrm {

    private Tagset tagset;

    public Tagset getTagset() {
        return tagset;
    }

    public void setTagset(Tagset tagset) {
        this.tagset = tagset;
    }

    public static class Tagset {
        public String userid;
        /**
         * oldpassword and newpassword are public; writing them directly bypasses the encryption in
         * their setters.
         */
        public String oldpassword;
        public String newpassword;
        public String picverifycode;

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getOldpassword() {
            return oldpassword;
        }

        public void setOldpassword(String oldpassword) {

            this.oldpassword = EncryptInterface.desEncryptData(oldpassword);
        }

        public String getNewpassword() {
            return newpassword;
        }

        public void setNewpassword(String newpassword) {

            // Calling this again replaces the value with the encryption of the new argument; the
            // plain text is never kept in this class.
            this.newpassword = EncryptInterface.desEncryptData(newpassword);
        }

        public String getPicverifycode() {
            return picverifycode;
        }

        public void setPicverifycode(String picverifycode) {
            this.picverifycode = picverifycode;
        }
    }
}
