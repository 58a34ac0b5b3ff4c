/*
 * A listener whose callbacks all do nothing, so a subclass can override just the ones it needs.
 */
package com.elterel.finhelpers.base.client.common.attachloader;

public class LoadTaskListenerDefImpl implements LoadTaskListener{

    @Override
    public void onWatiting() {
    }

    @Override
    public void onPostDowned(boolean isSuccess, String upAccessoryid, String rspdesc) {
    }

    @Override
    public void onSizeChanged(int progress) {
    }

    @Override
    public void onLoadSpeed(long speedBytes, String speedString) {
    }
    
}
