package com.mellerex.gzjjb.update.callback;

/**
 * 更新应用回调事件接口
 */
public interface UpdateCallback {
    //更新成功
    public void onSuccess(String msg);
    //失败调试
    public void onError(String msg);
    //重试
    public void onRetry();

}
