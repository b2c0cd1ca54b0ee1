package com.example.totomohiro.hnstudy.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.yz.base.util.KLog;
import com.yz.base.util.ToastUtil;

import java.util.List;

public class TheThirdPartyUtils {
    /**
     * volatile keeps other threads from seeing a partly built instance through the unlocked first
     * check.
     */
    private  volatile static TheThirdPartyUtils mInstance;
    private TheThirdPartyUtils(){}

    public static TheThirdPartyUtils getInstance(){
        if(mInstance == null){
            synchronized(TheThirdPartyUtils.class){
                // The second check stops two threads that both passed the first check from
                // creating two instances.
                if(mInstance == null){
                    mInstance = new TheThirdPartyUtils();
                }
            }
        }

        return mInstance;
    }

    /**
     * 启动sina weiBo
     * @param uid  sina user_id
     * @param url  未安装微博时打开的链接
     */
    public void startWeibo(Context mContext, String uid,String url) {
        // FLAG_ACTIVITY_NEW_TASK lets this branch start from a non-Activity context. Nothing is
        // caught here, so a missing or unexported Weibo activity throws to the caller.
        if (isSinaWeiboInstalled(mContext)) {// App包名com.sina.weibo
            mContext.startActivity(new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setComponent(new ComponentName("com.sina.weibo", "com.sina.weibo.page.ProfileInfoActivity"))
                    .putExtra("uid", uid));
        } else {
            // This fallback adds no FLAG_ACTIVITY_NEW_TASK, so mContext must be an Activity here.
            // If no app can open url, ActivityNotFoundException reaches the caller.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            mContext.startActivity(intent);
        }
    }


    /**
     * sina app isInstalled
     */
    public boolean isSinaWeiboInstalled(Context mContext) {
        String packageName = "com.sina.weibo";  // 新浪微博的包名
        return isPackageInstalled(mContext, packageName);
    }



    /**
     * @param packageName "com.sina.weibo"查找此包名是否存在的App
     */
    public  boolean isPackageInstalled(Context mContext , String packageName) {
        PackageManager packageManager = mContext.getPackageManager();
        if (packageManager == null) {
            // The toast names the Weibo client whatever packageName was asked for.
            ToastUtil.showToast("您还没有安装微博客户端");
            return false;
        }

        // On Android 11 and above this lists only packages visible to this app, so the target
        // package must be declared under <queries> in the manifest or it reads as not installed.
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        for (PackageInfo packageInfo : packageInfoList) {
            if (packageInfo.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 唤醒微信
     *  <!-- 判断app是否安装 -->
     <queries>
     <package android:name="com.tencent.mm"/>
     </queries>
     */
    public void openWeiXin(Context mContext) {
        // If WeChat is not installed this returns silently.
        if (isPackageInstalled(mContext, "com.tencent.mm")) {
            mContext.startActivity(new Intent()
                    .setAction("android.intent.action.MAIN")
                    .addCategory("android.intent.category.LAUNCHER")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")));
        }

    }





    /**
     * 产品的包名
     */
    public static class PACKAGE_NAME {
        /**
         * 华为的包名
         */
        public static final String HUAWEI_PACKAGE_NAME = "com.huawei.appmarket";

        /**
         * 小米的包名
         */
        public static final String XIAOMI_PACKAGE_NAME = "com.xiaomi.market";

        /**
         * 谷歌的包名
         */
        public static final String GOOGLE_PACKAGE_NAME = "com.android.vending";

        /**
         * oppo的包名
         */
        public static final String OPPO_PACKAGE_NAME = "com.oppo.market";

        /**
         * vivo的包名
         */
        public static final String VIVO_PACKAGE_NAME = "com.bbk.appstore";

        /**
         * 联想的包名
         */
        public static final String LIANXIANG_PACKAGE_NAME = "com.lenovo.leos.appstore";

        public static final String MUMAYI_PACKAGE_NAME = "com.mumayi.market.ui";

        public static final String MEIZU_PACKAGE_NAME = "com.meizu.mstore";

        public static final String WANDOUJIA_PACKAGE_NAME = "com.wandoujia.phonenix2";

        public static final String QH360_PACKAGE_NAME = "com.qihoo.appstore";

        public static final String ZTE_PACKAGE_NAME = "zte.com.market";

        public static final String BAIDU_PACKAGE_NAME = "com.baidu.appsearch";

        public static final String TENCENT_PACKAGE_NAME = "com.tencent.android.qqdownloader";

        public static final String ZHUOYI_PACKAGE_NAME = "com.zhuoyi.market";

        public static final String NIUBIA_PACKAGE_NAME = "com.nubia.neostore";

        public static final String MEITU_PACKAGE_NAME = "com.android.mobile.appstore";
    }

    /**
     * 产品的品牌分类
     */
    public static class BRAND {
        /**
         * 华为品牌
         */
        public static final String HUAWEI_BRAND = "HUAWEI";
        /**
         * 荣耀品牌
         */
        public static final String HONOR_BRAND = "HONOR";
        /**
         * 360品牌
         */
        public static final String QH360_BRAND = "360";
        /**
         * 谷歌品牌
         */
        public static final String GOOGLE_BRAND = "GOOGLE";
        /**
         * 魅族品牌
         */
        public static final String MEIZU_BRAND = "MEIZU";
        /**
         * 联想品牌
         */
        public static final String LENOVO_BRAND = "LENOVO";
        /**
         * oppo品牌
         */
        public static final String OPPO_BRAND = "OPPO";
        /**
         * 小米品牌
         */
        public static final String XIAOMI_BRAND = "XIAOMI";
        /**
         * vivo品牌
         */
        public static final String VIVO_BRAND = "VIVO";
        /**
         * 索尼品牌
         */
        public static final String SONY_BRAND = "SONY";

        public static final String ZTE_BRAND = "ZTE";

        public static final String ONE_PLUS_BRAND = "ONEPLUS";

        public static final String XIAOLAJIAO_BRAND = "XIAOLAJIAO";

        public static final String MEITU_BRAND = "MEITU";

        public static final String NIUBIA_BRAND = "NUBIA";
    }


     /**
     * 应用市场android包名
     */
    private static final  String SCHEMA_URL = "market://details?id=";

    public void launchAppDetail(Context mContext,String appPackage, String marketPackage) {
        try {
            // An empty appPackage returns without opening anything.
            if (TextUtils.isEmpty(appPackage)) return;

            Uri uri = Uri.parse(SCHEMA_URL + appPackage);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPackage)) {
                intent.setPackage(marketPackage);

            }
            mContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            KLog.eLog(e);
        }
    }


    /**
     * 跳转到市场，下载app
     */
    public void startMarket2(Context mContext,final String appPkg) {
        try {
            // The first market found in this fixed order wins, so Huawei's market beats any brand
            // match below. Only if none is installed does the device brand pick the market.
            if (isInstalled(PACKAGE_NAME.HUAWEI_PACKAGE_NAME,mContext)) {// 应用市场包名
                //华为手机
                startMarket2(mContext,appPkg, PACKAGE_NAME.HUAWEI_PACKAGE_NAME);
            } else if (isInstalled(PACKAGE_NAME.VIVO_PACKAGE_NAME, mContext)) {
                //vivo手机
                startMarket2(mContext,appPkg, PACKAGE_NAME.VIVO_PACKAGE_NAME);
            } else if (isInstalled(PACKAGE_NAME.MEIZU_PACKAGE_NAME, mContext)) {
                //魅族手机
                startMarket2(mContext,appPkg, PACKAGE_NAME.MEIZU_PACKAGE_NAME);
            } else if (isInstalled(PACKAGE_NAME.LIANXIANG_PACKAGE_NAME, mContext)) {
                //联想手机
                startMarket2(mContext,appPkg, PACKAGE_NAME.LIANXIANG_PACKAGE_NAME);
            } else if (isInstalled(PACKAGE_NAME.MUMAYI_PACKAGE_NAME, mContext)) {
                //木蚂蚁
                startMarket2(mContext,appPkg, PACKAGE_NAME.MUMAYI_PACKAGE_NAME);
            } else if (isInstalled(PACKAGE_NAME.WANDOUJIA_PACKAGE_NAME, mContext)) {
                //豌豆荚
                startMarket2(mContext,appPkg, PACKAGE_NAME.WANDOUJIA_PACKAGE_NAME);
            } else if (isInstalled(PACKAGE_NAME.BAIDU_PACKAGE_NAME, mContext)) {
                //百度市场
                startMarket2(mContext,appPkg, PACKAGE_NAME.BAIDU_PACKAGE_NAME);
            } else if (isInstalled(PACKAGE_NAME.TENCENT_PACKAGE_NAME, mContext)) {
                //腾讯市场
                startMarket2(mContext,appPkg, PACKAGE_NAME.TENCENT_PACKAGE_NAME);
            }else{
                //其他
                startMarket2(mContext,appPkg, getBrandName(Build.BRAND.toUpperCase()));
            }
        } catch (ActivityNotFoundException anfe) {
            Log.e("MarketUtils", "要跳转的应用市场不存在!");
        } catch (Exception e) {
            Log.e("MarketUtils", "其他错误：" + e.getMessage());
        }
    }

    /**
     * 跳转到市场，下载app
     *
     * @param appPkg 直接解析为跳转的 Uri
     */
    private void startMarket2(Context mContext,String appPkg, String marketPkg) {
        mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(appPkg)).setPackage(marketPkg)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 跳转到市场，下载app
     */
    private void startMarket(Context mContext,String appPkg, String marketPkg) {
        // Unlike startMarket2, this takes a bare package name and builds the market URI itself.
        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + appPkg)
            ).setPackage(marketPkg).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException anfe) {
            Log.e("MarketUtils", "要跳转的应用市场不存在!");
        } catch (Exception e) {
            Log.e("MarketUtils", "其他错误：" + e.getMessage());
        }
    }

    /**
     * @param packageName：应用包名
     * @return 判断是否安装了 packageName
     */
    private boolean isInstalled(String packageName,Context mContext) {
        // packageName must not be null; only the empty string is handled here.
        if ("".equals(packageName) || packageName.length() == 0)
            return false;
        PackageInfo pkgInfo = null;
        try {
            // A NameNotFoundException leaves pkgInfo null, which is the "not installed" result.
            pkgInfo = mContext.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (pkgInfo == null) {
            return false;
        }
        return true;
    }

    /**
     * brand must already be upper case to match. OnePlus maps to the OPPO market and Sony to
     * Google Play. An unknown brand gives "".
     */
    private String getBrandName(String brand) {
        String brandName = "";
        // Literal labels must stay equal to the BRAND constants, or a brand silently falls to the
        // default.
        switch (brand) {
            case BRAND.OPPO_BRAND:
            case "ONEPLUS":
                brandName = PACKAGE_NAME.OPPO_PACKAGE_NAME;
                break;
            case BRAND.VIVO_BRAND:
                brandName = PACKAGE_NAME.VIVO_PACKAGE_NAME;
                break;
            case "XIAOMI":
                brandName = PACKAGE_NAME.XIAOMI_PACKAGE_NAME;
                break;
            case "HUAWEI":
            case "HONOR":
                brandName = PACKAGE_NAME.HUAWEI_PACKAGE_NAME;
                break;
            case "360":
                brandName = PACKAGE_NAME.QH360_PACKAGE_NAME;
                break;
            case "ZTE":
                brandName = PACKAGE_NAME.ZTE_PACKAGE_NAME;
                break;
            case "LENOVO":
                brandName = PACKAGE_NAME.LIANXIANG_PACKAGE_NAME;
                break;
            case "MEIZU":
                brandName = PACKAGE_NAME.MEIZU_PACKAGE_NAME;
                break;
            case "NUBIA": //中兴
                brandName = PACKAGE_NAME.NIUBIA_PACKAGE_NAME;
                break;
            case "XIAOLAJIAO": //辣椒
                brandName = PACKAGE_NAME.ZHUOYI_PACKAGE_NAME;
                break;
            case "MEITU":
                brandName = PACKAGE_NAME.MEITU_PACKAGE_NAME;
                break;
            case "SONY":
            case "GOOGLE":
                brandName = PACKAGE_NAME.GOOGLE_PACKAGE_NAME;
                break;
            default:
                brandName = "";
                break;
        }

        return brandName;
    }



}
