/*
 * Builds the header for CRM requests: processHeader reads the menu id and opcode from a
 * RequestParamsCrm, stamps the current time, and takes the token and device id from AppSession. It
 * returns a new CrmHeader on each call. Any other RequestParams type is rejected with a
 * ClassCastException, so callers must pass RequestParamsCrm instances.
 */
package com.elterel.finhelpers.meta;

import com.elterel.finhelpers.app.AppSession;
import com.elterel.finhelpers.base.framework.net.RequestParams;
import com.elterel.finhelpers.base.framework.net.inter.ReqHeadParams;
import com.elterel.finhelpers.base.framework.net.params.RequestHeader;
import com.elterel.finhelpers.base.framework.net.params.sample.RequestParamsCrm;
import com.elterel.finhelpers.base.framework.util.DateUtil;

/**
 * 请求头的默认参数，实现自接口ReqHeadParams 指在请求过程中应用使用的默认参数
 */
public class HeadParamsBase implements ReqHeadParams {

    @Override
    public Object processHeader(RequestParams reqParams) {

        RequestHeader.CrmHeader head = new RequestHeader.CrmHeader();
        // The type is checked before the cast so that a mismatch fails with the message given
        // below.
        if (reqParams instanceof RequestParamsCrm) {

            RequestParamsCrm params = (RequestParamsCrm) reqParams;
            // /设置内部调用参数
            head.setMenuid(params.getMenuid());
            // The header's process code comes from the params' opcode; the two names differ but
            // carry the same value.
            head.setProcess_code(params.getOpcode());
            head.setVerify_code("");

            String seq = DateUtil.getCurrent(DateUtil.FORMAT_YYYYMMDDHHMMSS);
            head.setReq_time(seq);
            head.setToken(AppSession.getToken());
            // uid and the channel unitid both come from AppSession.getImei(), so within one header
            // they always match.
            head.setUid(AppSession.getImei());
            RequestHeader.CrmHeader.Channelinfo channel = new RequestHeader.CrmHeader.Channelinfo();
            head.setChannelinfo(channel);
            channel.setUnitid(AppSession.getImei());
            channel.setChannelid("1");
            head.setTestflag("1");
            return head;
        } else {
            throw new ClassCastException("类型不匹配,不是RequestParamsCrm类型");
        }
    }
}
