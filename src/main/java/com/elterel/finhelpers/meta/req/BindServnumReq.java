/*
 * Request body carrying old and new servnum, an operation type, a password, an SMS verify code and
 * a user id in a static nested Tagset. setPassword runs the password through
 * EncryptInterface.desEncryptData, so the stored and returned value is the encrypted form. The
 * other fields are stored exactly as given.
 */
package com.elterel.finhelpers.meta.req;

import com.elterel.finhelpers.base.framework.net.params.sample.BaseRequestCrm;
import com.elterel.finhelpers.util.EncryptInterface;

/**
 * 账号安全 顾问解绑 绑定  包括顾问重新绑定 找回密码 理财顾问密码第一次修改请求
 *
 */
public class BindServnumReq extends BaseRequestCrm {
    private Tagset tagset;

    public Tagset getTagset() {
        return tagset;
    }

    public void setTagset(Tagset tagset) {
        this.tagset = tagset;
    }

    public static class Tagset {
        public String newservnum;
        public String oldservnum;
        public String opertype;
        /**
         * The field is public, so assigning it directly skips the encryption in setPassword; set
         * it only through the setter.
         */
        public String password;
        public String smsverifycode;
        public String userid;

        public String getOpertype() {
            return opertype;
        }

        public void setOpertype(String opertype) {
            this.opertype = opertype;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getOldservnum() {
            return oldservnum;
        }

        public void setOldservnum(String oldservnum) {
            this.oldservnum = oldservnum;
        }

        public String getNewservnum() {
            return newservnum;
        }

        public void setNewservnum(String newservnum) {
            this.newservnum = newservnum;
        }

        /**
         * 返回加密后的密码
         */
        public String getPassword() {
            return password;
        }

        /**
         * 密码在保存前加密
         */
        public void setPassword(String password) {

            // Encrypts on every call, so passing getPassword()'s result back in would encrypt a
            // value that is already encrypted.
            this.password = EncryptInterface.desEncryptData(password);
        }

        public String getSmsverifycode() {
            return smsverifycode;
        }

        public void setSmsverifycode(String smsverifycode) {
            this.smsverifycode = smsverifycode;
        }
    }
}
