/*
 * Callbacks a screen implements to react to failed queued AI tasks: the cut-out failure, plus the
 * buttons and close of the no-face, server-busy and no-network dialogs that QueueTaskFailUtils
 * shows.
 */
package com.miribex.face.aicut.tasks;

public interface QueueTaskFailCallBack {

    /**
     * ai没有脸的弹出框，确定按钮点击回调
     */
    void onAINoFaceBtnClick();

    /**
     * ai没有脸的弹出框，关闭按钮点击回调
     */
    void onAINoFaceCloseBtnClick();

    /**
     * 裁剪失败回调
     */
    void onCutFail();


    /**
     * 服务器繁忙的弹出框，重试按钮点击回调
     */
    void onBusyTyrAgainBtnClick();


    /**
     * 服务器繁忙的弹出框，关闭按钮点击回调
     */
    void onBusyCloseBtnClose();


    /**
     * ai没网的弹出框，关闭按钮点击回调
     */
    void onAINoNetCloseBtnClick();


    /**
     * ai没网的弹出框，设置按钮点击回调
     */
    void onAINoNetSettingBtnClick();


    /**
     * ai没网的弹出框，重试按钮点击回调
     */
    void onAINoNetTryAgainBtnClick();
}
