package com.elterel.finhelpers.base.client.common.widget.search2;

import java.util.List;

/**
 * 给出筛选条件，返回筛选结果
 * 开发者只需要传入一组 参数描叙，返回给出的结果集进行判断
 *
 * 如点击筛选的时候，需要自己重新进行请求
 */
public interface SearchFilterable {

    /**
     * 给定筛选条件
     */
    public List<FilterConstraint> getFilterConstraint();

    /**
     * 接受返回的筛选结果
     *
     * @param result
     * @return
     */
    public boolean onFilteredRequest(List<FilterConstraint> result);

}
