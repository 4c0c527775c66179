/*
 * Builds a title bar as a RelativeLayout. The constructor adds one inner layout that holds an icon
 * with a text line beneath it; the inner layout is full width, and its height comes from
 * ScreenAdapter.calcWidth(75). initView builds every child from mContext, so mContext must be set
 * before initView runs.
 */
package com.ixvovel.cdsz.b10.ywcb.customview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hor.common.ScreenAdapter;

/**
 * 类说明：自定义View
 */

public class BaseViewActivity extends RelativeLayout {

    private Context mContext;
    private TextView _Title;
    private ImageView _img;

    public BaseViewActivity(Context context) {
        super(context);
        this.mContext = context;
        addView(initView(), new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenAdapter.calcWidth(75)));
    }

    /**
     * 初始化控件
     */
    private RelativeLayout initView() {
        RelativeLayout title_Layout = new RelativeLayout(mContext);
        // getIdentifier returns 0 when the app package has no color named colToolbarBg, and in
        // that case the background is left unset.
        int bgColorId = getResources().getIdentifier("colToolbarBg", "color", mContext.getPackageName());
        if (bgColorId != 0) {
            title_Layout.setBackgroundColor(getResources().getColor(bgColorId));
        }

        _img = new ImageView(mContext);
        // The title's BELOW rule finds the icon by this id, so without it the text could not be
        // placed under the icon.
        _img.setId(View.generateViewId());
        _img.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_month));
        title_Layout.addView(_img);

        _Title = new TextView(mContext);
        RelativeLayout.LayoutParams tbrl = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        tbrl.addRule(RelativeLayout.CENTER_IN_PARENT);
        tbrl.addRule(RelativeLayout.BELOW, _img.getId());

        _Title.setText("自定义控件");

        title_Layout.addView(_Title, tbrl);

        return title_Layout;
    }
}
