/*
 * Plain result holder with public fields; rspcode starts as "0000" until it is set.
 */
package com.elterel.finhelpers.base.client.common.attachloader;

public class AttachResp {

    /**
     * 错误码
     */
    public String   rspcode   = "0000";
    /**
     * 错误描述
     */
    public String   rspdesc;
    /**
     * 是否成功
     */
    public boolean  isSuccess;
    /**
     * 业务编号
     */
    public String   transid;

    public String   accessoryid;

}
