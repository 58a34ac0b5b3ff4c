/*
 * Request parameters that flatten the CRM envelope: after the parent renames the header key, the
 * wrapper object named after the body class is removed, so the body's fields sit beside
 * request_head.
 */
package com.elterel.finhelpers.base.framework.net.params.sample;

/**
 * 绕开Crm规则的简化类，删除 String methond处多余的括号
 * */
public class RequestParamsSimplify extends RequestParamsCrm {

    public RequestParamsSimplify(Object body) {
        super(body);

    }

    /** 重写父类方法，删除 String methond处多余的括号 */
    @Override
    protected String reSetJson(String json, String methond) {

        // This runs first so that the header key is already request_head when the replacements
        // below look for it.
        String gson = super.reSetJson(json, methond);

        // 去掉json正括号
        String jsonNoLBrackets = gson.replace("{\"" + methond + "\":", "{");
        // 去掉json反括号
        String jsonNoBrackets = jsonNoLBrackets.replace("},\"request_head\":", ",\"request_head\":");

        return jsonNoBrackets;

    }
}
