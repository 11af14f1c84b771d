/*
 * Runs the settings screen: a list of eight menu entries with a logout button in its footer, where
 * each tapped row opens another screen, fetches an address from the server or shows a placeholder
 * toast. On start it asks the server whether the user is logged in and shows or hides the logout
 * button from the answer. Update checking compares the server edition number with the installed
 * versionCode, downloads the APK after confirmation while EventBus progress events feed a dialog,
 * and hands it to the installer only if its package name and signatures match this app. Logout
 * clears stored preferences and the chat session.
 */
package com.garmevan.hsluser.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.umeng.analytics.MobclickAgent;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.SettingAdapter;
import com.garmevan.hsluser.application.App;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.bean.UpdateBean;
import com.garmevan.hsluser.bean.VersionBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.DialogUtil;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PreferenceUtil;
import com.garmevan.hsluser.util.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置页面
 */

public class SettingActivity extends BaseActivity{

    private RelativeLayout backLayout;
    private ImageView backIcon;
    private TextView titleText;

    private ListView settingListView;

    /**
     * Menu labels in display order; the index of each label is the position the switch in
     * menuItemClickListener handles, so reordering here means changing that switch too.
     */
    private List<String> menuItems = new ArrayList<>();

    private Button logoutButton;

    /**
     * Set from the isLogin response in checkLoginStatus and false until that response arrives.
     */
    private boolean loggedIn;

    /**
     * Update details copied from the appEdition response in checkVersion and read later by the
     * download and progress code; fileSizeText is fileSize already formatted for display.
     */
    private int forceUpdate;
    private long fileSize;
    private String downloadUrl;
    private String fileSizeText;
    /**
     * Progress dialog and its views, created in showDownloadProgress and updated by
     * onEventMessage; progressDialog is null until a download is first confirmed, which is why the
     * download callbacks check it before dismissing.
     */
    private AlertDialog progressDialog;
    private ProgressBar progressBar;
    private TextView progressRateText;
    private TextView progressCurrentText;

    /**
     * Created with the activity and used to post progress updates onto the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Read from the starting intent under the key inviteCode and forwarded unchanged to
     * RecommendActivity; it is null when the extra is absent.
     */
    private String inviteCode;

    // 填充菜单项
    private void fillMenuItems(){
        // Clearing first keeps the list at exactly eight entries if this runs again, instead of
        // appending duplicates.
        if(menuItems == null){
            menuItems = new ArrayList<>();
        }
        menuItems.clear();
        menuItems.add("账户安全");
        menuItems.add("邀请码");
        menuItems.add("收货地址");
        menuItems.add("检查更新");
        menuItems.add("意见反馈");
        menuItems.add("关于我们");
        menuItems.add("好评奖励");
        menuItems.add("平台服务协议");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initViews() {
        // The guard matters because EventBus throws when the same subscriber is registered twice;
        // onDestroy undoes this registration.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // The footer is inflated without a parent so it can be added to the list; the logout
        // button lives inside it, so it is found through footerView rather than findView.
        View footerView = LayoutInflater.from(activity).inflate(R.layout.layout_setting_footer,null,false);

        backLayout = (RelativeLayout) findView(R.id.id_back_layout);
        backIcon = (ImageView) findView(R.id.id_back_view);
        titleText = (TextView) findView(R.id.id_title_text_view);

        settingListView = (ListView) findView(R.id.id_setting_listview);
        logoutButton = (Button) footerView.findViewById(R.id.id_logout);

        // The footer is added here, before initData calls setAdapter, which older ListView
        // versions require for footer views.
        settingListView.addFooterView(footerView);

        backIcon.setImageResource(R.drawable.ic_back);
        titleText.setText("设置");
    }

    @Override
    protected void initData() {
        //获取邀请码
        inviteCode = getIntent().getStringExtra("inviteCode");

        fillMenuItems();

        SettingAdapter adapter = new SettingAdapter(activity,menuItems);
        settingListView.setAdapter(adapter);

        // Starts an asynchronous check; the logout button's visibility is decided when the
        // response arrives, not here.
        checkLoginStatus();

    }

    @Override
    protected void initListeners() {

        backLayout.setOnClickListener(clickListener);
        logoutButton.setOnClickListener(clickListener);

        settingListView.setOnItemClickListener(menuItemClickListener);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews so the destroyed screen stops receiving
        // download progress events.
        EventBus.getDefault().unregister(this);
    }

    // 点击事件
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves both the back area and the footer logout button, told apart by
            // view id.
            switch (v.getId()){
                case R.id.id_back_layout:
                    finish();
                    break;
                case R.id.id_logout:
                    logout();
                    break;
            }
        }
    };

    // 列表项单击事件
    private AdapterView.OnItemClickListener menuItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position equals the index in menuItems, e.g. tapping the fourth row (position 3)
            // runs checkVersion; any other position, including the footer row that follows the
            // eight items, does nothing.
            switch (position){
                case 0:
                    // 账号安全
                    openSetPassword();
                    break;
                case 1:
                    // 邀请码
                    openRecommend();
                    break;
                case 2:
                    // 收货地址
                    openReceiveAddress();
                    break;
                case 3:
                    // 检查更新
                    checkVersion();
                    break;
                case 4:
                    // 意见反馈
                    openSuggestionResponse();
                    break;
                case 5:
                    // 关于我们
                    openAboutUs();
                    break;
                case 6:
                    // 好评奖励
                    showToast("敬请期待!");
                    break;
                case 7:
                    // 平台服务协议
                    openAgreement();
                    break;
            }
        }
    };

    // 平台服务协议页面
    private void openUserRule(String ruleUrl){
        // Passes the full address built in openAgreement under the ruleUrl extra.
        Intent intent = new Intent(activity, UserRuleActivity.class);
        intent.putExtra("ruleUrl",ruleUrl);
        startActivity(intent);
    }

    // 邀请码页面
    private void openRecommend(){
        Intent intent = new Intent(activity,RecommendActivity.class);
        intent.putExtra("inviteCode",inviteCode);
        startActivity(intent);
    }

    // 平台服务协议
    private void openAgreement(){
        Map<String ,Object> params = new HashMap<>();
        params.put("taskName",-1);
        HttpHelper.get("https://app.service.example/agreement", false, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showMessage("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("=-=获取协议=-=",response);
                SimpleBean bean = GsonUtil.fromJson(response, SimpleBean.class);
                int code = bean.getCode();
                // A non-zero code leaves the screen unchanged and shows no message.
                if(code==0){
                    Object object = bean.getData();
                    String ruleUrl = "https://app.service.example" + (String) object;
                    openUserRule(ruleUrl);
                }
            }
        });
    }

    // 获取app更新信息
    private void checkVersion(){
        Map<String,Object> params = new HashMap<>();
        params.put("type",0);
        params.put("appType",1);
        HttpHelper.get("https://app.service.example/appEdition", false, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showMessage("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-获取版本信息-=-",response);
                UpdateBean bean = GsonUtil.fromJson(response, UpdateBean.class);
                int code = bean.getCode();
                String message= bean.getMessage();
                if(code==0){
                    UpdateBean.UpdateMessage data = bean.getData();
                    // A success code with no data shows nothing.
                    if(null!=data){
                        try {
                            // The installed build's versionCode is the number compared against the
                            // server's editionNo.
                            int versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(),PackageManager.GET_CONFIGURATIONS).versionCode;
                            int editionNo = data.getEditionNo();
                            // These fields are stored before the comparison, so they hold the
                            // latest response even when no update follows.
                            forceUpdate = data.getCoerceUpdate();
                            fileSize = data.getSize();
                            downloadUrl = data.getUrl();
                            fileSizeText = ViewUtils.formatFileSize(activity,fileSize);
                            // Only a strictly greater edition offers the update: editionNo 12
                            // against installed 11 opens the dialog, while 11 or lower reports the
                            // app as current.
                            if(editionNo > versionCode){
                                PreferenceUtil.putInt("LATEST_VERSION", editionNo);// 最新版本号
                                showUpdateDialog();
                            }else {
                                showMessage("当前已是最新版本！");
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }else {
                    showMessage(message);
                }
            }
        });
    }

    // 版本提示
    private void showUpdateDialog(){
        // Cancel only closes the dialog; confirm closes it and starts the download together with
        // its progress dialog.
        DialogUtil.showConfirmDialog(activity, "发现新版本，确认更新?", "取消", "确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissAll();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissAll();
                showDownloadProgress();
            }
        });
    }

    // 进度弹窗
    private void showDownloadProgress(){
        // The network download is started first, then the dialog is built that onEventMessage
        // updates and the download callbacks dismiss.
        downloadApk();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.mineDialog);
        progressDialog = builder.create();
        View progressView = LayoutInflater.from(activity).inflate(R.layout.layout_progress_dialog,null,false);
        TextView dialogTitle = (TextView) progressView.findViewById(R.id.id_content_tv);
        progressBar = (ProgressBar) progressView.findViewById(R.id.id_pb_progressbar);
        progressCurrentText = (TextView) progressView.findViewById(R.id.id_progress_current_tv);
        progressRateText = (TextView) progressView.findViewById(R.id.id_progress_rate_tv);
        // The bar's maximum is the byte size reported by the server, so onEventMessage can pass
        // raw byte counts, e.g. a 20971520-byte file fills the bar at exactly that count.
        int max = (int) fileSize;
        progressBar.setMax(max);
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);// 点击屏幕外部或物理返回键时弹窗不消失
        progressDialog.setCancelable(false);
        // The content view is set after show(), so it is attached to the dialog window's content
        // frame and carries FrameLayout.LayoutParams that can be adjusted below.
        progressDialog.setContentView(progressView);
        FrameLayout.LayoutParams progressParams = (FrameLayout.LayoutParams) progressView.getLayoutParams();
        int windowWidth = activity.getWindow().getDecorView().getDisplay().getWidth();
        // Width is the display width minus ViewUtils.dpToPx(75), e.g. if that returns 225 on a
        // 1080 px display the dialog is 855 px wide, centered.
        progressParams.width = windowWidth - ViewUtils.dpToPx(75);
        progressParams.gravity = Gravity.CENTER;
    }

    // 下载apk
    private void downloadApk(){
        // The file is saved under the name HSLUser.apk, and onSuccess receives the path where it
        // was stored.
        HttpHelper.downloadFile(downloadUrl, "HSLUser.apk", new HttpHelper.ResponseCallback() {

            @Override
            public void onSuccess(String savePath) {
                if(null!=progressDialog){
                    progressDialog.dismiss();
                }
                File apkFile = new File(savePath);
                // An archive whose package name or signatures differ from the running app is
                // deleted and never passed to the installer.
                if(!matchesInstalledSignature(savePath)){
                    apkFile.delete();
                    showToast("安装包校验失败，请稍后重试!");
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri apkUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //包名.fileprovider
                    apkUri = FileProvider.getUriForFile(activity, "com.garmevan.hsluser.fileProvider", apkFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
                } else {
                    apkUri = Uri.fromFile(apkFile);
                }
                // The package-archive MIME type routes this VIEW intent to the system package
                // installer.
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                startActivity(intent);
            }

                    @Override
                    public void onError(String msg) {
                        showToast("网络异常，请稍后重试!");
                        if(null!=progressDialog){
                            progressDialog.dismiss();
                        }
                    }
                });

    }

    // 校验安装包的包名与签名是否与当前应用一致
    private boolean matchesInstalledSignature(String apkPath){
        PackageManager pm = activity.getPackageManager();
        try {
            // GET_SIGNATURES asks for the signing certificates of both the installed app and the
            // downloaded archive.
            PackageInfo own = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            // All must hold: the archive parses, its package name equals ours, it carries at least
            // one signature, and both signature arrays are equal element by element in the same
            // order; an archive signed with another key, or one that cannot be parsed, yields
            // false.
            return archive != null
                    && own.packageName.equals(archive.packageName)
                    && archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(own.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // Not finding this app's own package also counts as a mismatch.
            e.printStackTrace();
            return false;
        }
    }

    // 修改密码
    private void openSetPassword(){
        Intent intent = new Intent(activity,SetPasswordActivity.class);
        startActivity(intent);
    }

    // 关于我们
    private void openAboutUs(){
        Intent intent = new Intent(activity,AboutUsActivity.class);
        startActivity(intent);
    }

    // 意见反馈
    private void openSuggestionResponse(){
        Intent intent = new Intent(activity,SuggestionResponseActivity.class);
        startActivity(intent);
    }

    // 收货地址
    private void openReceiveAddress(){
        Intent intent = new Intent(activity,ReceiveAddressActivity.class);
        startActivity(intent);
    }

    // 退出登录
    private void logout(){
        HttpHelper.postForm("https://app.service.example/users/logout", true,new HashMap<String, Object>(), new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showMessage("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("====退出登录===",response);
                SimpleBean bean = GsonUtil.fromJson(response, SimpleBean.class);
                int code = bean.getCode();
                String message = bean.getMessage();
                // Local cleanup runs only after the server answers with code 0; otherwise stored
                // data is kept and the server message is shown.
                if(code==0){
                    showMessage("退出登录成功!");
                    PreferenceUtil.putString("current_phone", "");// 当前登录手机号值为空
                    PreferenceUtil.putInt("is_liaisonman",-1);// 是否是联系人
                    PreferenceUtil.putBoolean("if_advance",false);//是否提示优先单
                    logoutEasemob();// 退出环信
                    // Runs without waiting for the chat logout callback, which only logs its
                    // outcome.
                    clearSessionAndGoLogin();
                }else {
                    showMessage(message);
                }
            }
        });
    }

    // 退出环信
    private void logoutEasemob(){
        // The true argument asks the chat client to unbind the device push token; success and
        // failure are only logged and never block the app-side logout.
        EMClient.getInstance().logout(true, new EMCallBack() {

            @Override
            public void onSuccess() {
                LogUtil.logInfo("-=-=退出环信成功=-=-","=====");
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                LogUtil.logInfo("-=-=退出环信失败=-=-",message+"=====");
            }
        });
    }

    // 清除用户信息并跳转登录页面
    private void clearSessionAndGoLogin() {
        App.logout();
        // 跳转页面
        if (App.activityList == null || App.activityList.size() == 0) {
            Intent intent = new Intent(activity, LoginActivity.class);
            App.isOpenMain = true;
            startActivity(intent);
        }
    }

    // 验证当前登录状态
    private void checkLoginStatus(){
        HttpHelper.get("https://app.service.example/users/isLogin", true,new HashMap<String, Object>(), new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                // A network failure is only logged, leaving the logout button as it was inflated.
                LogUtil.logInfo("-=-isLogin_error=--",e.toString());
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-isLogin_response=--",response);
                SimpleBean bean = GsonUtil.fromJson(response, SimpleBean.class);
                int code = bean.getCode();
                String message = bean.getMessage();
                Boolean data = (Boolean) bean.getData();
                if(code==0){
                    // Null or false data hides the logout button; a code other than 0 leaves the
                    // button unchanged and shows the server message.
                    if(null!=data&&data){
                        loggedIn = true;
                        logoutButton.setVisibility(View.VISIBLE);
                    }else {
                        loggedIn = false;
                        logoutButton.setVisibility(View.GONE);
                    }
                }else {
                    showMessage(message);
                }
            }
        });
    }

    // 获取下载进度
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(VersionBean.DataBean event) {
        // Delivered on the main thread; each event carries the downloaded byte count as a string
        // from getPosition.
        if(event!=null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int currentSize = Integer.parseInt(event.getPosition());
                    // The percentage is computed in float before truncation, e.g. 5242880 of
                    // 20971520 bytes gives 0.25 * 100 = 25%.
                    int rate = (int) ((float)currentSize/(float)fileSize*100);
                    progressRateText.setText(rate+"%");
                    // The current count is formatted for display and shown as current/total beside
                    // the total formatted in checkVersion.
                    String currentSizeText = Formatter.formatFileSize(App.mContext, Long.parseLong(currentSize + ""));
                    progressCurrentText.setText(currentSizeText+"/"+fileSizeText);
                    // Raw bytes are passed because the bar's maximum was set to fileSize.
                    progressBar.setProgress(currentSize);
                }
            });
        }
    }

    /**
     * 统计页面操作
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("settingsView"); // 保证 onPageEnd 在onPause 之前调用
        // The page name settingsView pairs the start recorded in onResume with the end recorded
        // here, while onPause and onResume record the session itself.
        MobclickAgent.onPause(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("settingsView"); //统计页面
        MobclickAgent.onResume(this);
    }
}
