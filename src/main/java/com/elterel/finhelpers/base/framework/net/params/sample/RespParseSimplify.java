/*
 * Response parser that maps the whole response_body object to respClaz, instead of a child named
 * after the class; header handling, return codes and the token are inherited from RespParseCrm.
 */
package com.elterel.finhelpers.base.framework.net.params.sample;

import com.elterel.finhelpers.base.framework.net.json.GsonUtil;
import com.elterel.finhelpers.base.framework.net.params.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public final class RespParseSimplify extends RespParseCrm {

    @Override
    protected void setRespBody(Class<?> respClaz, ResponseBody body, JSONObject o) throws JSONException {
        // 返回的响应报文里接口响应体
        JSONObject jsonResponse = o.getJSONObject("response_body");
        respClaz.getSimpleName().toLowerCase();
        // 整个响应体直接转换为业务数据实体
        body.setResponse(GsonUtil.fromJson(jsonResponse.toString(), respClaz));
    }
}
