/*
 * Callback contract a presenter drives per request TAG: prepareUI before loading, updateUI with a
 * result code, then finishUI.
 */
package com.ixvovel.cdsz.b10.ywcb.contract;

public interface IView {
    public static final int SUCCESS = 1000;
    public static final int DEF_ERROR_CODE = -1000;
    public static final String DEF_ERROR_MESSAGE = "抱歉,没有获取到相关内容!";

    public void prepareUI(String TAG);

    public void updateUI(int code, String TAG, Object result);

    public void finishUI(String TAG);
}
