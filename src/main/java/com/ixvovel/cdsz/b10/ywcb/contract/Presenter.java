/*
 * Base presenter that reports request outcomes to one IView, keyed by a TAG string, and hands out
 * one AsyncHttpClient shared by every presenter instance. Subclasses call prepare before a
 * request, then sendSuccess or sendFailure when it ends. Each of those calls updateUI and then
 * finishUI, and each does nothing when the view is null.
 */
package com.ixvovel.cdsz.b10.ywcb.contract;

import com.ixvovel.cdsz.b10.ywcb.base.Logdog;
import com.ixvovel.cdsz.b10.ywcb.fbreaderapp.MyApplication;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpClient;

public abstract class Presenter {

    public static final int MAX_RETRY_COUNTER = 2;

    protected IView view;
    /**
     * Static, so the client is created on first use and reused by every presenter.
     */
    private static AsyncHttpClient client;

    public Presenter(IView v) {
        view = v;
        getClient();
    }

    /**
     * True only for IView.SUCCESS (1000); DEF_ERROR_CODE (-1000) gives false.
     */
    public static boolean isOK(int otherCode) {
        return IView.SUCCESS == otherCode;
    }

    /**
     * finishUI runs in the finally block even when updateUI throws; both exceptions are logged and
     * not rethrown, whereas sendFailure lets them propagate.
     */
    public void sendSuccess(String TAG, Object result) {
        if (view != null) {
            try {
                view.updateUI(IView.SUCCESS, TAG, result);
            } catch (Exception e) {
                Logdog.e("sendSuccess", TAG, result, e);

            } finally {
                try {
                    view.finishUI(TAG);

                } catch (Exception e) {
                    Logdog.e("sendSuccess", TAG, result, e);
                }
            }
        }
    }

    public void sendFailure(String TAG) {
        sendFailure(TAG, IView.DEF_ERROR_CODE, "");
    }

    public void sendFailure(String TAG, String errorMsg) {
        sendFailure(TAG, IView.DEF_ERROR_CODE, errorMsg);
    }

    public void sendFailure(String TAG, int errorCode, String errorMsg) {
        if (view != null) {
            view.updateUI(errorCode, TAG, errorMsg);
            view.finishUI(TAG);
        }
    }

    public void sendFailure(String TAG, int errorCode, Object result) {
        if (view != null) {
            view.updateUI(errorCode, TAG, result);
            view.finishUI(TAG);
        }
    }

    protected void prepare(String TAG) {
        if (view != null) {
            view.prepareUI(TAG);
        }
    }

    protected void finish(String TAG) {
        if (view != null) {
            view.finishUI(TAG);
        }
    }

    public AsyncHttpClient getClient() {
        if (client == null) {
            client = new AsyncHttpClient(MyApplication.context);
        }

        return client;
    }

}
