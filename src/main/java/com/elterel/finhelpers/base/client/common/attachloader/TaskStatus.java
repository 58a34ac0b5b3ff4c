package com.elterel.finhelpers.base.client.common.attachloader;

/** 任务状态 */
public enum TaskStatus {
    /** 未知 */
    UNKNOWN,
    /** 等待 */
    PENDING,
    /** 进行 */
    RUNNING,
    /** 完成 */
    FINISHED,
    /** 暂停 */
    PAUSE,
    /** 文件已经存在 */
    FILE_EXIST,
    /** 文件不存在 */
    FILE_NOT_EXIST,
    /** 失败 */
    FAIL,
    /** 成功 */
    SUCESS,
    /** 取消 */
    CANCEL,
    /** 恢复 */
    RESUME,
    /** 断点续传 */
    INTERCEPT;
}
