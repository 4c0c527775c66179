/*
 * Sets up process-wide services when the app starts and keeps them in static fields that other
 * screens read directly, such as the banner image options used by CategoryFragment. onCreate
 * installs the crash handler, configures the ImageLoader singleton and builds the display option
 * sets. It then registers the default share keys with PlatformConfig, opens the preferences file
 * and asks ShareAndOptimizedHelper for server-side keys, registering again with whatever comes
 * back. The first-install flag lives in that preferences file, so the two static flag methods only
 * work once onCreate has opened it.
 */
package com.ixvovel.cdsz.b10.ywcb.fbreaderapp;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import appfont.java.com.whinc.widget.fontview.FontUtils;

import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.base.Logdog;
import com.ixvovel.cdsz.b10.ywcb.bean.Column;
import com.ixvovel.cdsz.b10.ywcb.bean.response.ShareAndOptimizedEntity;
import com.ixvovel.cdsz.b10.ywcb.constant.Constants;
import com.ixvovel.cdsz.b10.ywcb.help.ShareAndOptimizedHelper;
import com.ixvovel.cdsz.b10.ywcb.utils.CrashHandler;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.socialize.PlatformConfig;

import org.apache.http.cookie.Cookie;
import org.ebookdroid.EBookDroidApp;

public class MyApplication extends EBookDroidApp {
    private static final String FRIST_INSTALL = "FristInstall";
    private static SharedPreferences sharedPre;
    public static ImageLoader imgLoader;
    public static DisplayImageOptions options;
    public static DisplayImageOptions options2;
    public static DisplayImageOptions bannerOptions;
    public static DisplayImageOptions rouned_options;
    public static SparseArray<Column> list;
    public static Cookie cookie;
    public static String cookies = "";
    public static int count = 0;
    /**
     * Share keys start as these defaults. configThird(content) replaces each one only with a
     * non-empty server value, and both configThird variants pass the current values to
     * PlatformConfig.
     */
    public static String WEIXIN_APPID = "YOUR_WEIXIN_APPID";
    public static String WEIXIN_APPSECRET = "YOUR_WEIXIN_APPSECRET";
    public static String WEIBO_APPID = "YOUR_WEIBO_APPID";
    public static String WEIBO_APPSECRET = "YOUR_WEIBO_APPSECRET";
    public static String result = null;

    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);
        // initImage must run before anything calls ImageLoader.getInstance().displayImage, and the
        // options built next are the ones passed to those calls.
        initImage();
        initOptions();
        // Registers the default keys right away, so sharing has a configuration even if the server
        // lookup below fails or is slow.
        configThird();
        // Until this line runs, isFristInstall() returns false and saveFristInstall() writes
        // nothing.
        sharedPre = getApplicationContext().getSharedPreferences("nchengdianSharedP", MODE_PRIVATE);
        // Every callback path ends in configThird, so PlatformConfig is set a second time. It gets
        // the server values when an entity arrives, and otherwise the same defaults again.
        ShareAndOptimizedHelper.getInstance().configAPPOptimizedInfo(this, new ShareAndOptimizedHelper.OptimizedCallback() {
            @Override
            public void onSuccess(ShareAndOptimizedEntity content) {
                Log.e("info", "configThird: " + (content == null));
                if (content == null) {
                    configThird();
                } else {
                    configThird(content);
                }
            }

            @Override
            public void onFailure(String content) {
                configThird();
            }
        });

        FontUtils.getInstance().replaceSystemDefaultFontFromAsset(this, "fonts/xihei.TTF");
    }

    private void configThird(ShareAndOptimizedEntity content) {
        // Each value is replaced only when the server's value is non-empty. For example, a
        // response with weixin_key "" keeps the current WEIXIN_APPID but can still replace the
        // secret.
        WEIXIN_APPID = (TextUtils.isEmpty(content.getWeixin_key()) ? WEIXIN_APPID : content.getWeixin_key());
        WEIXIN_APPSECRET = (TextUtils.isEmpty(content.getWeixin_secret()) ? WEIXIN_APPSECRET : content.getWeixin_secret());
        WEIBO_APPID = (TextUtils.isEmpty(content.getWeibo_key()) ? WEIBO_APPID : content.getWeibo_key());
        WEIBO_APPSECRET = (TextUtils.isEmpty(content.getWeibo_secret()) ? WEIBO_APPSECRET : content.getWeibo_secret());
        // Without this call the updated field values would not reach PlatformConfig.
        configThird();
    }

    //初始化第三方的key值
    private void configThird() {
        PlatformConfig.setWeixin(WEIXIN_APPID, WEIXIN_APPSECRET);
        PlatformConfig.setSinaWeibo(WEIBO_APPID, WEIBO_APPSECRET);
    }

    //初始化自定义Option
    private void initOptions() {
        // OFFICEID is not "38", so only the else branches in this method run.
        if (Constants.OFFICEID.equals("38")) {
            // The "38" branch uses its own placeholder drawables and turns disk caching off.
            // RGB_565 stores two bytes per pixel with no alpha, which halves memory compared with
            // ARGB_8888.
            options = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showStubImage(R.drawable.temp_default_free_jinan)
                    .showImageForEmptyUri(R.drawable.temp_default_free_jinan)
                    .showImageOnFail(R.drawable.temp_default_free_jinan)
                    .cacheInMemory(true)
                    .cacheOnDisc(false)
                    .imageScaleType(ImageScaleType.EXACTLY).build();
        } else {
            options = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showStubImage(R.drawable.temp_default_free)
                    .showImageForEmptyUri(R.drawable.temp_default_free)
                    .showImageOnFail(R.drawable.temp_default_free)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.EXACTLY).build();
        }

        if (Constants.OFFICEID.equals("38")) {
            // RoundedBitmapDisplayer(10) draws the image with corners rounded by 10 pixels. Unlike
            // options and options2, this set leaves the bitmap config at the library default.
            rouned_options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.temp_default_subject_bg_jinan)
                    .showImageForEmptyUri(R.drawable.temp_default_subject_bg_jinan)
                    .showImageOnFail(R.drawable.temp_default_subject_bg_jinan)
                    .cacheInMemory(true)
                    .cacheOnDisc(false)
                    .displayer(new RoundedBitmapDisplayer(10)).imageScaleType(ImageScaleType.EXACTLY).build();
        } else {
            rouned_options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.temp_default_subject_bg)
                    .showImageForEmptyUri(R.drawable.temp_default_subject_bg)
                    .showImageOnFail(R.drawable.temp_default_subject_bg)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .displayer(new RoundedBitmapDisplayer(10)).imageScaleType(ImageScaleType.EXACTLY).build();
        }

        if (Constants.OFFICEID.equals("38")) {
            options2 = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showStubImage(R.drawable.temp_default_catagory_jinan)
                    .showImageForEmptyUri(R.drawable.temp_default_catagory_jinan)
                    .showImageOnFail(R.drawable.temp_default_catagory_jinan)
                    .cacheInMemory(true)
                    .cacheOnDisc(false)
                    .imageScaleType(ImageScaleType.EXACTLY).build();
        } else {
            options2 = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showStubImage(R.drawable.temp_default_catagory)
                    .showImageForEmptyUri(R.drawable.temp_default_catagory)
                    .showImageOnFail(R.drawable.temp_default_catagory)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.EXACTLY).build();
        }

        // Built only while still null, so an existing bannerOptions is kept. CategoryFragment
        // passes it for every advert image.
        if (bannerOptions == null) {
            bannerOptions = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.ic_default_ad_banner_bg)
                    .showImageForEmptyUri(R.drawable.ic_default_ad_banner_bg)
                    .showImageOnFail(R.drawable.ic_default_ad_banner_bg)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.EXACTLY).build();
        }

    }

    //初始化自定义Image
    private void initImage() {
        // Loader threads run at NORM_PRIORITY - 2, which is 5 - 2 = 3. Only one decoded size per
        // URI is kept in memory, and disk cache files are named by the MD5 of the URI. LIFO order
        // serves the newest request first, such as rows just scrolled into view.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }


    /**
     * Marks the first launch as handled by writing false under FRIST_INSTALL. It returns the
     * result of the synchronous commit(), and returns false if the preferences are not open yet or
     * an exception is caught.
     */
    public static boolean saveFristInstall() {
        boolean istrue = false;

        if (sharedPre != null) {
            try {
                SharedPreferences.Editor sharedPreEditor = sharedPre.edit();
                if (sharedPreEditor != null) {
                    sharedPreEditor.putBoolean(FRIST_INSTALL, false);
                    istrue = sharedPreEditor.commit();
                }
            } catch (Exception e) {
                Logdog.e("saveFristInstall", e);
            }
        }
        return istrue;
    }

    /**
     * Returns true until saveFristInstall has committed, because an absent key reads as the
     * default true. It returns false before onCreate opens the preferences or when reading throws,
     * so callers cannot tell those cases apart from a later launch.
     */
    public static boolean isFristInstall() {
        if (sharedPre != null) {
            try {
                Boolean isFirstInstall = sharedPre.getBoolean(FRIST_INSTALL, true);
                if (isFirstInstall == null) {
                    return true;
                } else {
                    return isFirstInstall;
                }
            } catch (Exception e) {
                Logdog.e("saveFristInstall", e);
            }
        }
        return false;
    }
}
