/*
 * Declares one activity-start call taking a request code, target class and extras bundle.
 */
package com.elterel.finhelpers.base.client.common.base.inter;

import android.os.Bundle;

/**
 * Fragment调用Activity方法的（供Fragment跳转跳转用的）接口
 */
public interface IFragJump {
    public void startActivity(int requestCode, Class<?> clazz, Bundle bundle);
}
