package com.elterel.finhelpers.meta.req;

/**
 * 历史服务 (paged, time range): the same fields as the consult history.
 */
public class QueryHistoryServiceReq extends QueryHistoryConsultReq {
}
