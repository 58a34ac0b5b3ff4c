package com.elterel.finhelpers.meta.resp;

/**
 * 短信验证码请求结果 (no fields)
 */
public class SmsValidateCodeResp {
}
