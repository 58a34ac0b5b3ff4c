/*
 * Wraps a business body in the CRM JSON envelope. getJsonContext builds a ReqEntity from a header
 * made by a reflectively created ReqHeadParams and the stored request_body. It serializes that
 * entity with GsonUtil, passing a node name taken from the lowercased body class, lets reSetJson
 * rewrite the text, and then URL-encodes it. The ReqHeadParams instance is created on the first
 * header build and reused on later calls of the same object. Paging calls are forwarded to the
 * wrapped body, which must implement PageParams.
 */
package com.elterel.finhelpers.base.framework.net.params.sample;

import com.elterel.finhelpers.base.client.Config;
import com.elterel.finhelpers.base.framework.net.RequestParams;
import com.elterel.finhelpers.base.framework.net.inter.PageParams;
import com.elterel.finhelpers.base.framework.net.inter.ReqHeadParams;
import com.elterel.finhelpers.base.framework.net.json.GsonUtil;
import com.elterel.finhelpers.base.framework.net.params.RequestHeader;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.base.framework.util.log.LogUtil;

import java.net.URLEncoder;

public class RequestParamsCrm extends RequestParams {
    private static final String TAG = RequestParamsCrm.class.getSimpleName();

    private String menuid;

    // 系统设备登录参数
    private ReqHeadParams headParams = null;
    // 是否路由服务
    private boolean routeMobile = false;
    private String moblePhone;

    private boolean isTTAuthention = false;

    public boolean isTTAuthention() {
        return isTTAuthention;
    }

    public void setTTAuthention(boolean isTTAuthention) {
        this.isTTAuthention = isTTAuthention;
    }

    public String getMenuid() {
        return menuid;
    }

    public void setMenuid(String menuid) {
        this.menuid = menuid;
    }

    public boolean isRouteMobile() {
        return routeMobile;
    }

    public void setRouteMobile(boolean routeMobile) {
        this.routeMobile = routeMobile;
    }

    public String getMoblePhone() {
        return moblePhone;
    }

    public void setMoblePhone(String moblePhone) {
        this.moblePhone = moblePhone;
    }

    public RequestParamsCrm(Object body) {
        super(body);
    }

    /**
     * 通过 Config.CRM_HEAD_CLASS 配置的类生成请求头
     * 
     * */
    private RequestHeader.CrmHeader processCrmHeader() {
        if (StringUtil.isNotEmpty(Config.CRM_HEAD_CLASS)) {
            if (headParams == null) {
                try {
                    // Instantiated only while headParams is still null, so the configured class
                    // needs an accessible no-arg constructor; each failure is logged and leaves
                    // headParams null.
                    headParams = (ReqHeadParams) Class.forName(Config.CRM_HEAD_CLASS).newInstance();
                } catch (ClassNotFoundException e) {
                    LogUtil.e(TAG, e.getMessage());
                } catch (InstantiationException e) {
                    LogUtil.e(TAG, e.getMessage());
                } catch (IllegalAccessException e) {
                    LogUtil.e(TAG, e.getMessage());
                }
            }
        }
        // The configured class's processHeader receives this request and must return a
        // RequestHeader.CrmHeader, or the cast throws ClassCastException.
        RequestHeader.CrmHeader newHeader = (RequestHeader.CrmHeader) headParams.processHeader(this);
        return newHeader;
    }

    /**
     * The header is built first, then the body is attached, and only then is the whole entity
     * serialized and passed through reSetJson.
     */
    private String processCrmBody() {
        ReqEntity newRequest = new ReqEntity();
        newRequest.setRequest_header(processCrmHeader());

        newRequest.setRequest_body(request_body);

        // 请求实体类名的小写作为业务数据节点名
        String binJsonNode = request_body.getBody().getClass().getSimpleName().toLowerCase();
        // 匹配标识的转换
        String gson = GsonUtil.toJson(newRequest, binJsonNode);

        // 子类可在此修改生成的json数据
        gson = reSetJson(gson, binJsonNode);

        // For example, a body of class LoginReq gives the node name "loginreq", which is passed to
        // both GsonUtil.toJson and reSetJson.
        return gson;
    }

    /** 子类可以重写此方法，该方法在最后生成json数据时调用,返回修改后的json数据 */
    protected String reSetJson(String json, String methond) {

        // String.replace changes every occurrence of the text, including any inside values;
        // RequestParamsSimplify matches on the renamed request_head key, so overrides should call
        // this first.
        String gson = json.replace("request_header", "request_head");

        return gson;

    }

    @Override
    public String getJsonContext() {
        String contentJson = processCrmBody();

        LogUtil.w(TAG, tagRequestDump + contentJson);
        // The plain JSON is logged before encoding; the one-argument URLEncoder.encode uses the
        // platform default charset.
        return URLEncoder.encode(contentJson);
    }

    @Override
    public String getReqContent() {
        // The superclass content is sent as a form field named data.
        String queryStr = "data=" + super.getReqContent();
        return queryStr;
    }

    @Override
    public void setCurrentPage(int currentPage, int sizePerPage) {
        // Bodies that extend BaseRequestCrm or BaseRequestSimplify pass this check, since both
        // implement PageParams.
        if (request_body.getBody() instanceof PageParams) {
            ((PageParams) request_body.getBody()).setCurrentPage(currentPage, sizePerPage);
        } else {
            throw new IllegalArgumentException("分页加载，统一在请求实体类继承PageParams,请在" + request_body.getBody().getClass().getSimpleName() + "实现PageParams接口");
        }

    }

    /** Json格式部分 */
    private class ReqEntity {

        private Object body;

        /**
         * Gson writes these private fields under their own names, which is where the
         * request_header key that reSetJson renames comes from.
         */
        private Object request_body;

        private Object request_header;

        public void setRequest_header(Object request_header) {
            this.request_header = request_header;
        }

        public void setRequest_body(Object request_body) {
            this.request_body = request_body;
        }

        public void setBody(Object body) {
            this.body = body;
        }

    }

}
