/*
 * Parses a CRM JSON response into an HttpResponse. Gson reads the whole text into
 * ResponseParamsCrm to get the header, org.json then finds the business object inside
 * response_body, and the header's retinfo finally sets the response code and message. A retcode of
 * "0" becomes "0000", and a non-empty token is then stored in Session. Subclasses change only how
 * the business object is extracted, by overriding setRespBody.
 */
package com.elterel.finhelpers.base.framework.net.params.sample;

import com.elterel.finhelpers.base.client.Session;
import com.elterel.finhelpers.base.framework.net.HttpResponse;
import com.elterel.finhelpers.base.framework.net.inter.RespParse;
import com.elterel.finhelpers.base.framework.net.json.GsonUtil;
import com.elterel.finhelpers.base.framework.net.params.ResponseBody;
import com.elterel.finhelpers.base.framework.net.params.ResponseHeader;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.base.framework.util.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RespParseCrm implements RespParse {

    @Override
    public void parseJsonResponse(HttpResponse httpResponse, Class<?> respClaz) {
        String jsonString = httpResponse.getRespString();

        // A null or empty response string skips all parsing and leaves httpResponse unchanged.
        if (!StringUtil.isEmpty(jsonString)) {
            ResponseParamsCrm responseParamsCrm = (ResponseParamsCrm) GsonUtil.fromJson(jsonString, ResponseParamsCrm.class);
            // 设置头部重点信息
            ResponseHeader.CrmHeader head = responseParamsCrm.getResponse_head();
            httpResponse.setHead(head);

            // The business object is written into the HttpResponse's own ResponseBody; the
            // response_body that Gson built is not used.
            ResponseBody body = httpResponse.getResponse_body();
            try {
                JSONObject o = new JSONObject(jsonString);
                if (!o.isNull("response_body")) {
                    setRespBody(respClaz, body, o);
                }

            } catch (Exception e) {
                LogUtil.e("DataEngineCrm", e.toString());
                // A parse failure sets 9999 here, but a header with retinfo overwrites the code
                // and message below.
                httpResponse.setRspcode("9999");
                httpResponse.setRspdesc("数据解析失败");
            }

            if (head != null && head.getRetinfo() != null) {
                httpResponse.setRspcode(head.getRetinfo().getRetcode());
                httpResponse.setRspdesc(head.getRetinfo().getRetmsg());
                // 成功时统一返回码为0000，并保存新Token
                if ("0".equals(head.getRetinfo().getRetcode())) {
                    // For example, retcode "0" becomes "0000" and saves the token, while retcode
                    // "1" stays "1" together with its retmsg.
                    httpResponse.setRspcode("0000");
                    if (StringUtil.isNotEmpty(head.getToken())) {
                        Session.setToken(head.getToken());
                    }
                }
            }

        }
    }

    protected void setRespBody(Class<?> respClaz, ResponseBody body, JSONObject o) throws JSONException {
        // 返回的响应报文里接口响应体
        JSONObject jsonResponse = o.getJSONObject("response_body");
        // 从响应体里获取真正的业务数据实体，来做转换类型
        String respName = respClaz.getSimpleName().toLowerCase();
        // The object is looked up under the lowercased simple name of respClaz, so UserInfo reads
        // response_body.userinfo; when that key is absent or null, no response is set.
        if (!jsonResponse.isNull(respName)) {
            JSONObject jsonBody = jsonResponse.getJSONObject(respName);
            body.setResponse(GsonUtil.fromJson(jsonBody.toString(), respClaz));
        }

    }

    public class ResponseParamsCrm {
        private ResponseHeader.CrmHeader response_head = new ResponseHeader.CrmHeader();
        private ResponseBody response_body = new ResponseBody();

        public ResponseBody getResponse_body() {
            return response_body;
        }

        public void setResponse_body(ResponseBody response_body) {
            this.response_body = response_body;
        }

        public ResponseHeader.CrmHeader getResponse_head() {
            return response_head;
        }

        public void setResponse_head(ResponseHeader.CrmHeader response_head) {
            this.response_head = response_head;
        }

    }

}
