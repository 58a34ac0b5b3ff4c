package com.elterel.finhelpers.meta.req;

/**
 * 当前服务 (paged): the same fields as the current consults.
 */
public class QueryCurrentServiceReq extends QueryCurrentConsultReq {
}
