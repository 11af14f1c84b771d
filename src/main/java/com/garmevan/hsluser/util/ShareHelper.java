/*
 * Builds and shows OnekeyShare dialogs for five kinds of share: the app's download page, an
 * arbitrary URL, a promotional page with a bundled picture, an image by URL and an image by local
 * path. The lazily created singleton holds two one-shot hooks: platformListener is attached and
 * cleared when one of the first three dialogs is built, and shareCallback is cleared the first
 * time a customize callback forwards to it. Images for the app and URL shares come from the
 * "icon_path" preference, while shareWithImage first writes a drawable to the cache through
 * ImageUtil.
 */
package com.garmevan.hsluser.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.garmevan.hsluser.R;

import java.util.HashMap;

/**
 * 分享
 */

public class ShareHelper {
    /**
     * Created on the first getInstance call and reused afterwards, so the two hook fields are
     * shared by every caller.
     */
    private static ShareHelper instance;

    private ShareCallback shareCallback;
    private PlatformActionListener platformListener;

    public static ShareHelper getInstance() {
        if (instance == null)
            instance = new ShareHelper();

        return instance;
    }

    private ShareHelper() {

    }

    /**
     * Builds a Uri of the form android.resource scheme, package, type and entry for
     * R.drawable.image, resolving each part from the activity's Resources.
     */
    public android.net.Uri getImageUri(Activity activity) {
        Resources r = activity.getResources();
        android.net.Uri uri;
        uri = android.net.Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                r.getResourcePackageName(R.drawable.image) + "/" +
                r.getResourceTypeName(R.drawable.image) + "/" +
                r.getResourceEntryName(R.drawable.image));
        return uri;
    }

    public void shareApp(Activity activity, String platform) {
        // The analytics event is reported before the null check, so it is counted even when no
        // dialog opens.
        AnalyticsUtils.reportEvent("share");
        if (activity == null) {
            return;
        }
        OnekeyShare oks = new OnekeyShare();
        // A platform is forced only when the name is non-empty; null or empty leaves it unset.
        if (!TextUtils.isEmpty(platform))
            oks.setPlatform(platform);
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle("合事佬装修");
        oks.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.garmevan.hsluser");
        oks.setText("合事佬是您最贴心的伙伴。让装修随心所欲！");
        // Yields "" when the icon_path preference was never stored.
        oks.setImagePath(PreferenceUtil.getString("icon_path"));
        oks.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.garmevan.hsluser");
        oks.setComment("");
        oks.setSite(activity.getString(R.string.app_name));
        oks.setSiteUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.garmevan.hsluser");

        // Consumed here: the listener goes to this dialog only and the field is cleared.
        if (platformListener != null) {
            oks.setCallback(platformListener);
            platformListener = null;
        }

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Forwarded at most once; clearing the field keeps it from firing on a later
                // share.
                if (shareCallback != null) {
                    shareCallback.onShare(platform, paramsToShare);
                    shareCallback = null;
                }
            }
        });
        // 启动分享GUI
        oks.show(activity);
    }

    /**
     * Same dialog as shareApp, but the given url fills the title link, the share link and the site
     * link, and it is logged first.
     */
    public void shareUrl(Activity activity, String platform, String url) {
        AnalyticsUtils.reportEvent("share");
        if (activity == null) {
            return;
        }
        LogUtil.logInfo("-=-url=-=", url);
        OnekeyShare oks = new OnekeyShare();
        if (!TextUtils.isEmpty(platform))
            oks.setPlatform(platform);
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle("合事佬装修");
        oks.setTitleUrl(url);
        oks.setText("合事佬是您最贴心的伙伴。让装修随心所欲！");
        oks.setImagePath(PreferenceUtil.getString("icon_path"));
        oks.setUrl(url);
        oks.setComment("");
        oks.setSite(activity.getString(R.string.app_name));
        oks.setSiteUrl(url);

        if (platformListener != null) {
            oks.setCallback(platformListener);
            platformListener = null;
        }

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if (shareCallback != null) {
                    shareCallback.onShare(platform, paramsToShare);
                    shareCallback = null;
                }
            }
        });
        // 启动分享GUI
        oks.show(activity);
    }

    public void shareWithImage(Activity activity, String platform, String url, final String param) {
        if (activity == null) {
            return;
        }
        // Unlike shareApp and shareUrl, the null check here comes before the analytics event.
        AnalyticsUtils.reportEvent("share");
        LogUtil.logInfo("-=-url=-=", url);
        OnekeyShare oks = new OnekeyShare();
        if (!TextUtils.isEmpty(platform))
            oks.setPlatform(platform);
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle("【合事佬】全民装修新时代，下单直达工匠！");
        oks.setTitleUrl(url);
        // param is spliced into the body text, so a param of "A" yields "VR全景漫游A系列工坊，足不出户观厂逛店！".
        oks.setText("VR全景漫游" + param + "系列工坊，足不出户观厂逛店！");
        getImageUri(activity);
        // Writes R.drawable.image into the cache as "imagete.png" (JPEG bytes, see ImageUtil) and
        // shares its absolute path; a failed write yields "".
        oks.setImagePath(ImageUtil.saveDrawableToCache(activity, R.drawable.image, "imagete.png"));
        oks.setUrl(url);
        oks.setComment("");
        oks.setSite(activity.getString(R.string.app_name));
        oks.setSiteUrl(url);

        if (platformListener != null) {
            oks.setCallback(platformListener);
            platformListener = null;
        }

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if (shareCallback != null) {
                    shareCallback.onShare(platform, paramsToShare);
                    shareCallback = null;
                }
            }
        });

        // Set after the platformListener step above; this listener only logs cancel, success and
        // error, printing the stack trace on error.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onCancel(Platform platform, int i) {
                LogUtil.logInfo("-=-=-=-", "取消分享");
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                LogUtil.logInfo("-=-=-=-=", "分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                LogUtil.logInfo("-=-=-=", "分享失败");
                throwable.printStackTrace();
            }
        });

        // 启动分享GUI
        oks.show(activity);
    }

    /**
     * Holds the callback for the next share only; it is cleared after its first invocation.
     */
    public void setShareCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    // 分享图片。
    public void shareImageUrl(Activity activity, final String filePath, String platform) {
        AnalyticsUtils.reportEvent("share");
        OnekeyShare oks = new OnekeyShare();
        if (!TextUtils.isEmpty(platform))
            oks.setPlatform(platform);
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle("合事佬装修");
        oks.setText("国内首家全民合作装修平台。下单直达工匠！省钱！省时！省力！");
        // The image is passed as a URL through setImageUrl, unlike shareImagePath, which passes a
        // local file.
        oks.setImageUrl(filePath);

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Only for QQ.NAME and QZone.NAME are the text, title and title link nulled so
                // just the image goes out, and only there is shareCallback invoked and cleared; on
                // other platforms it stays set for a later share.
                if (platform.getName().equalsIgnoreCase(QQ.NAME) ||
                        platform.getName().equalsIgnoreCase(QZone.NAME)) {
                    paramsToShare.setText(null);
                    paramsToShare.setTitle(null);
                    paramsToShare.setTitleUrl(null);
                    paramsToShare.setImageUrl(filePath);
                    if (shareCallback != null) {
                        shareCallback.onShare(platform, paramsToShare);
                        shareCallback = null;
                    }
                }
            }
        });
        // 启动分享GUI
        oks.show(activity);
    }

    /**
     * Local-file counterpart of shareImageUrl; it reports no analytics event.
     */
    public void shareImagePath(Activity activity, final String filePath, String platform) {
        OnekeyShare oks = new OnekeyShare();
        if (!TextUtils.isEmpty(platform))
            oks.setPlatform(platform);
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle("合事佬装修");
        oks.setText("国内首家全民合作装修平台。下单直达工匠！省钱！省时！省力！");
        oks.setImagePath(filePath);

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if (platform.getName().equalsIgnoreCase(QQ.NAME) ||
                        platform.getName().equalsIgnoreCase(QZone.NAME)) {
                    paramsToShare.setText(null);
                    paramsToShare.setTitle(null);
                    paramsToShare.setTitleUrl(null);
                    paramsToShare.setImagePath(filePath);
                }

                // Outside the platform check, so shareCallback here is forwarded for every
                // platform, not only the two stripped ones.
                if (shareCallback != null) {
                    shareCallback.onShare(platform, paramsToShare);
                    shareCallback = null;
                }
            }
        });
        // 启动分享GUI
        oks.show(activity);
    }

    /**
     * Receives the platform and the ShareParams the dialog is about to send.
     */
    public interface ShareCallback {
        public void onShare(Platform platform, Platform.ShareParams shareParams);
    }
}
