package com.elterel.finhelpers.meta.resp;

/**
 * 修改名片隐私结果: the changed entry, as in QueryCardPrivacyResp
 */
public class SetCardPrivacyResp extends QueryCardPrivacyResp {
}
