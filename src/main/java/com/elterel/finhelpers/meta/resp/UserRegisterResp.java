package com.elterel.finhelpers.meta.resp;

/**
 * 注册结果: the same data as a login
 */
public class UserRegisterResp extends UserLoginResp {
}
