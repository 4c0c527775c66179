package com.ixvovel.cdsz.b10.ywcb.customview;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 类说明：自定义ChildViewPager
 */

public class ChildViewPager extends ViewPager {

    private float downX = 0;
    private float downY = 0;
    /**
     * 接口定义回调 左滑右滑
     */
    private onSideListener mOnSideListener;
    private int criticalValue = 220;//用于判断是进行图片切换还是进行翻页的临界值
    private PointF historyPointF = new PointF(); //触摸到触摸结束:是单击事件还是滑动事件 以位置为判别
    private boolean sideFired; //本次手势是否已回调过左右滑动

    public ChildViewPager(Context context) {
        super(context);
    }

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends every gesture to this pager's own onTouchEvent, so its child views
        // never receive touches.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean flag = true;
        // historyPointF is overwritten on every event, so on ACTION_UP it holds the release point.
        historyPointF.x = ev.getX();
        historyPointF.y = ev.getY();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            sideFired = false;

            // The parent is blocked from intercepting on touch-down, before the drag direction is
            // known.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        //处理左右滑动事件
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Mostly horizontal drags keep the parent out. Mostly vertical drags hand the gesture
            // back to the parent.
            if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                getParent().requestDisallowInterceptTouchEvent(true);

                // A drag of more than criticalValue pixels past an edge page fires a side
                // callback. With the default of 220, moving left from x=500 to x=270 on the last
                // page calls onRightSide. It fires once per gesture.
                if (!sideFired && downX - ev.getX() > criticalValue && getCurrentItem() == getAdapter().getCount() - 1) {
                    sideFired = true;
                    if (mOnSideListener != null) mOnSideListener.onRightSide();
                }
                if (!sideFired && ev.getX() - downX > criticalValue && getCurrentItem() == 0) {
                    sideFired = true;
                    if (mOnSideListener != null) mOnSideListener.onLeftSide();
                }
            } else {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (Math.abs(ev.getX() - downX) >= Math.abs(ev.getY() - downY)) {
                // A release within 10 px of the down point counts as a tap and is not passed to
                // ViewPager. It is reached unless vertical movement exceeds horizontal, so a
                // release with zero movement is a tap too.
                if (Math.abs(downX - historyPointF.x) < 10 && Math.abs(downY - historyPointF.y) < 10) {
                    onSingleTouch();
                    return flag;
                }
            } else {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        flag = super.onTouchEvent(ev);

        return flag;
    }

    //单击事件
    public void onSingleTouch() {
        if (onSingleTouchListener != null) {
            onSingleTouchListener.onSingleTouch();
        }
    }

    OnSingleTouchListener onSingleTouchListener;

    public interface OnSingleTouchListener {
        void onSingleTouch();
    }

    public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;
    }

    /**
     * 滑动接口定义回调
     */
    public interface onSideListener {
        void onLeftSide();

        void onRightSide();
    }   //用于接口回调

    /**
     * 设置滑动监听
     */
    public void setOnSideListener(onSideListener listener) {
        mOnSideListener = listener;
    }

    /**
     * 当坐标差大于criticalValue时 系判定为切换图片还是翻页
     * 建议值：200-300之间 太小值，则极易判定为翻页，太大值，手势难以达到临界值
     */
    public void setCriticalValue(int criticalValue) {
        this.criticalValue = criticalValue;
    }


}
