/*
 * Contract through which a fragment asks its host for the MainActivity and its XXService.
 */
package com.elterel.finhelpers.activity;

import com.elterel.finhelpers.service.XXService;

/**
 * @Description :mainActivity与fragment的交互接口
 */
public interface FragmentCallBack {

	XXService getService();

	MainActivity getMainActivity();

}
