package com.elterel.finhelpers.base.client.common.attachloader;

public interface LoadTaskListener {
    /**
     * 等待中
     */
    void onWatiting();

    /**
     * 已完成（通过状态码判断成功与否）
     * @param isSuccess
     * @param upAccessoryid 上传时才有效
     * @param rspdesc   错误信息，成功时为空
     */
    void onPostDowned(boolean isSuccess, String upAccessoryid,String rspdesc);
    
    /**
     * 进度条
     * @param progress
     */
    void onSizeChanged(int progress);

    /**
     * Reports transfer speed both as a number and as display text.
     */
    void onLoadSpeed(long speedBytes, String speedString);
    
}
