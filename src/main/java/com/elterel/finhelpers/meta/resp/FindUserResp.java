package com.elterel.finhelpers.meta.resp;

/**
 * 查找用户结果 (paged): the same rows as the followed list.
 */
public class FindUserResp extends QueryFollowedInfoResp {
}
