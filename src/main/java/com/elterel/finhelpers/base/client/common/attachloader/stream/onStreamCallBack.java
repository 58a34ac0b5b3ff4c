/*
 * Callback through which a stream reports progress and polls for cancellation.
 */
package com.elterel.finhelpers.base.client.common.attachloader.stream;

public interface onStreamCallBack {

    public void onPublishProgress(Integer... params);

    public boolean isCancelled();
}
