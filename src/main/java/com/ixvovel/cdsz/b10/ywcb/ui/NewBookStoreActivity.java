/*
 * Hosts the bookstore home screen: a toolbar header holding a search field and a scan icon, over a
 * pager of five fragment pages joined to a segmented tab bar. A search click creates one
 * SearchDialog on first use and reuses it, and onDestroy releases it. A scan click starts
 * MipcaActivityCapture for a result. When that returns, handleScanResult reads the scanned text
 * from the static MyApplication.result, takes a book id from it, opens BookDetailActivity and
 * clears the shared field.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.base.SuperActivity;
import com.ixvovel.cdsz.b10.ywcb.base.ViewHelper;
import com.ixvovel.cdsz.b10.ywcb.customview.NoScrollViewPager;
import com.ixvovel.cdsz.b10.ywcb.customview.SegmentTabView;
import com.ixvovel.cdsz.b10.ywcb.fbreaderapp.MyApplication;
import com.ixvovel.cdsz.b10.ywcb.fragment.ActiveFragment;
import com.ixvovel.cdsz.b10.ywcb.fragment.CategoryFragment;
import com.ixvovel.cdsz.b10.ywcb.fragment.RankingFragment;
import com.ixvovel.cdsz.b10.ywcb.fragment.RecommendFragment;
import com.ixvovel.cdsz.b10.ywcb.fragment.SearchDialog;
import com.ixvovel.cdsz.b10.ywcb.fragment.ThemeFragment;
import com.rygz.adapter.EasyPagerAdapter;
import com.rygz.injectlibrary.annotation.InjectView;

public class NewBookStoreActivity extends SuperActivity implements View.OnClickListener{

    @InjectView(R.id.viewPager)
    NoScrollViewPager viewPager;
    @InjectView(R.id.topTabView)
    SegmentTabView topTabView;
    EasyPagerAdapter pagerAdapter;
    private EditText searchView;
    private ImageView scanView;
    private SearchDialog searchDialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the view and adapter references and releases the dialog, so nothing from this
        // screen is reused after it is destroyed.
        pagerAdapter = null;
        viewPager = null;
        topTabView = null;
        if (searchDialog != null) {
            searchDialog.release();
            searchDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_book_store);
        toolbarView.setImmersive(false);
        ViewHelper.hideToolbarLeft(toolbarView);
        // Inflated with no parent and then added as the toolbar's center view; the search and scan
        // views are looked up inside this header.
        View headView = getLayoutInflater().inflate(R.layout.layout_book_store_head, null, false);
        toolbarView.addCenterView(headView);
        searchView = (EditText) headView.findViewById(R.id.searchView);
        scanView = (ImageView) headView.findViewById(R.id.scanView);
        searchView.setOnClickListener(this);
        scanView.setOnClickListener(this);
        pagerAdapter = new EasyPagerAdapter(getSupportFragmentManager());
        pagerAdapter.add(new RecommendFragment());
        pagerAdapter.add(new RankingFragment());
        pagerAdapter.add(new CategoryFragment());
        pagerAdapter.add(new ThemeFragment());
        pagerAdapter.add(new ActiveFragment());
        viewPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the page count (5), so every fragment stays created while the
        // user switches tabs.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        // Tab labels come from an array resource, and their order matches the order the fragments
        // were added.
        topTabView.setSegmentTexts(R.array.bookStoreTopTabs);
        topTabView.setViewPager(viewPager);
        topTabView.create();
    }

    /**
     * handling回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scan request is handled. resultCode and data are ignored, because the scanned
        // text is read from MyApplication.result instead.
        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:  // 二维码扫描回调
                handleScanResult();
                break;
        }
    }

    private static final int SCANNIN_GREQUEST_CODE = 1;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.searchView:
                // Created on the first click and then reused on later clicks.
                if (searchDialog == null) {
                    searchDialog = new SearchDialog(this);
                    searchDialog.createDialog();
                }
                searchDialog.showDialog();
                break;
            case R.id.scanView:
                Intent intent = new Intent();
                intent.setClass(this, MipcaActivityCapture.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
                // Marks that this screen started the scan, so unrecognised text only produces a
                // toast for scans started here.
                isFromScan = true;
                break;
        }
    }

    private boolean isFromScan = false;

    /**
     * 处理扫描的结果
     */
    private void handleScanResult() {
        String result = MyApplication.result;
        Log.d("info", "result1:" + result);
        if (!TextUtils.isEmpty(result)) {
            // Example: for "x?id=ABC&t=1", the id runs from after the first "=" to the first "&",
            // giving "ABC". Without any "&", the id runs to the end of the text. If there is no
            // "=", indexOf gives -1, so the start becomes 0 and the id equals the whole text.
            if (result.contains("api.bookstore.example")) {   // 取第一个 = 后面的书籍标识
                Log.d("info", "result2:" + result);
                String resultLeid = null;
                if (result.indexOf("&") != -1) {
                    resultLeid = result.substring(result.indexOf("=") + 1, result.indexOf("&"));
                } else {
                    resultLeid = result.substring(result.indexOf("=") + 1, result.length());
                }
                Log.d("info", "result3:" + resultLeid);
                Log.e("info", resultLeid + "  " + resultLeid.length());
                // Any "t=1" in the text opens details with TypeCode 1 and clears the shared result
                // before returning early.
                if (result.contains("t=1")) {
                    Intent intent = new Intent(this, BookDetailActivity.class);
                    intent.putExtra("IsScanQrCode", true);
                    intent.putExtra("TypeCode", 1);
                    intent.putExtra("id", resultLeid);
                    startActivity(intent);
                    MyApplication.result = null;
                    return;
                }else {
                    // Text from one particular other host is rejected with a "no details for this
                    // book" toast.
                    if (result.indexOf("baidu.com") != -1) {
                        Toast.makeText(this, "无该书详情！", Toast.LENGTH_SHORT).show();
                    } else if (resultLeid.length() == 32 && !resultLeid.equals(result) && result.contains("a=")) {
                        Intent intent = new Intent(this, BookDetailActivity.class);
                        intent.putExtra("IsScanQrCode", true);
                        intent.putExtra("TypeCode", 0);
                        intent.putExtra("id", resultLeid);
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, "无该书详情！", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // Text that is not from the bookstore host shows a toast only when the scan was
                // started from this screen.
                if (isFromScan) {
                    Toast.makeText(this, "无该书详情！", Toast.LENGTH_SHORT).show();
                }
            }
            // Resets the flag and clears the shared result, so a later return to this screen does
            // not process the same scan again.
            isFromScan = false;
            MyApplication.result = null;
        }
    }
}
