/*
 * Shows one chat conversation, either one-to-one or a group, using the EMClient chat SDK. It loads
 * the local conversation into a message list shared with a ChatAdapter, sends text and images, and
 * reloads whenever a message arrives. Sending, loading and group calls run on new threads and post
 * every change to the list back through one Handler, so the list and adapter are only changed on
 * the thread that created the activity. Images come either from the camera (request 100) or from
 * SinglePhotoActivity (request 101), each behind a runtime permission check (codes 102 and 103).
 * The message listener is added in initListeners and removed in onDestroy.
 */
package com.garmevan.hsluser.activity;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMCursorResult;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.ChatAdapter;
import com.garmevan.hsluser.application.App;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.DateFormatUtil;
import com.garmevan.hsluser.util.DialogUtil;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.ImageUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PopupManager;
import com.garmevan.hsluser.util.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends BaseActivity {

    private RelativeLayout parentLayout;
    private LinearLayout contentLayout;
    private RelativeLayout backLayout;
    private ImageView backIcon;
    private TextView titleText;
    private RelativeLayout topRightLayout;
    private TextView topRightText;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private EditText inputEditText;
    private TextView addIcon;
    private LinearLayout expandLayout;
    private LinearLayout photoLayout;
    private TextView imageIcon;


    /**
     * Text for the title bar, read from the "title" extra.
     */
    private String title;


    /**
     * Conversation id from the "name" extra: the recipient of every send, the key for the local
     * conversation, the group id for group calls and, with "worker" removed, the phone value sent
     * by createSession.
     */
    private String chatName;

    /**
     * Mirrors whether expandLayout is visible; only toggleExpandLayout changes either one, so the
     * two stay in step.
     */
    private boolean isExpanded = false;


    /**
     * Null until initData creates it, which is why refreshMessages and insertLastMessage check it
     * first.
     */
    private ChatAdapter adapter;

    /**
     * From the "isGroup" extra, default false; it picks the GroupChat type on sends and loads
     * group members instead of calling createSession.
     */
    private boolean isGroup;

    /**
     * The same list object is handed to the adapter, and every add, remove, clear and addAll on it
     * runs inside a handler post.
     */
    private List messages = new ArrayList<>();


    /**
     * From the "imageUrl" extra; it is attached to each sent message and passed to the adapter as
     * the second header URL.
     */
    private String sessionImageUrl;

    /**
     * Read from the extra spelled "oppsiteImageUrl" and passed to the adapter as the first header
     * URL.
     */
    private String oppositeImageUrl;

    /**
     * Bound to the looper of the thread that builds the activity; worker threads use it to hand
     * results back.
     */
    private Handler handler = new Handler();

    /**
     * The "type" extra, or -1 when it is absent; createSession leaves out its type parameter for
     * -1.
     */
    private int chatType;


    /**
     * The capture file name stem and its URI are kept here between openCamera and
     * onActivityResult, and onSaveInstanceState stores them so they survive the activity being
     * recreated while the camera app is in front.
     */
    private String photoTimeStamp;
    private Uri photoUri;


    /**
     * Worker threads may call this: the append and the single-item insert both run later on the
     * handler's thread.
     */
    private void addMessage(final EMMessage message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                messages.add(message);
                insertLastMessage();
            }
        });
    }

    /**
     * Builds and sends a text message on a new thread. Empty content shows a toast and returns
     * before anything is added or sent. If sending fails, the callback posts removal of that same
     * message object, a full refresh and a toast with the SDK's error text.
     */
    private void sendTextMessage(final String content) {
        new Thread() {
            @Override
            public void run() {
                super.run();

                final EMMessage message = EMMessage.createTxtSendMessage(content, chatName);

                if (isGroup) {
                    message.setChatType(EMMessage.ChatType.GroupChat);//设置为群聊类型
                }

                if (TextUtils.isEmpty(content)) {
                    showToast("请输入发送内容!");
                    return;
                }

                message.setAttribute("em_force_notification", true);
                message.setAttribute("sessionImageUrl", sessionImageUrl);

                // Push extension: a fixed title plus a body of the current user id, a colon and
                // the text, so user u1 sending "hi" yields "u1: hi".
                JSONObject apnJson = new JSONObject();
                try {
                    apnJson.put("em_push_name", "您有一条新消息");
                    apnJson.put("em_push_content", EMClient.getInstance().getCurrentUser() + ": " + content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                message.setAttribute("em_apns_ext", apnJson);

                message.setMessageStatusCallback(new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        LogUtil.logInfo("=-=-=-=-=", "成功==");
                    }

                    @Override
                    public void onError(int i, final String s) {
                        LogUtil.logInfo("=-=-=-=-=", "失败==" + s);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Removes the object addMessage appended, then redraws the whole
                                // list, because positions after it shift.
                                messages.remove(message);
                                refreshMessages();
                                showToast(s);
                            }
                        });
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });

                // The status callback is registered and the message is added to the list before
                // sending, so a failure reported at once removes it again.
                addMessage(message);
                EMClient.getInstance().chatManager().sendMessage(message);
            }
        }.start();
    }

    /**
     * Same flow as sendTextMessage but for an image file path. The true flag asks for the original
     * image, and the push body ends with a fixed image label instead of the content. There is no
     * empty-path check here.
     */
    private void sendImageMessage(final String imagePath) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // imagePath为图片本地路径，true为发送原图
                final EMMessage message = EMMessage.createImageSendMessage(imagePath, true, chatName);

                if (isGroup) {
                    message.setChatType(EMMessage.ChatType.GroupChat);//设置为群聊类型
                }
                message.setAttribute("em_force_notification", true);

                message.setAttribute("sessionImageUrl", sessionImageUrl);

                JSONObject apnJson = new JSONObject();
                try {
                    apnJson.put("em_push_name", "您有一条新消息");
                    apnJson.put("em_push_content", EMClient.getInstance().getCurrentUser() + ": 图片");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                message.setAttribute("em_apns_ext", apnJson);

                message.setMessageStatusCallback(new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        LogUtil.logInfo("-=-发送图片=-=-", "===成功===");
                    }

                    @Override
                    public void onError(int i, final String s) {
                        LogUtil.logInfo("-=-发送图片=-=-", "===失败===");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                messages.remove(message);
                                refreshMessages();
                                showToast(s);
                            }
                        });
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });

                // Here the message appears in the list before sending, and the status callback is
                // set before sendMessage.
                addMessage(message);
                EMClient.getInstance().chatManager().sendMessage(message);
            }
        }.start();
    }


    /**
     * Asks for a user name, then adds that single user to the group whose id is chatName on a new
     * thread. A HyphenateException is only printed, so the user gets no feedback on failure.
     */
    private void showAddMemberDialog() {
        DialogUtil.showInputNameDialog(activity, "请输入用户名", new DialogUtil.NameConfirmListener() {
            @Override
            public void onNameConfirmed(String name) {
                DialogUtil.dismissAll();

                final String username = name;

                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            LogUtil.logInfo("-=-=-=-", chatName + "======");
                            EMClient.getInstance().groupManager().addUsersToGroup(String.valueOf(chatName), new String[]{username});

                        } catch (HyphenateException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();

            }
        });
    }

    /**
     * 设置通知
     */
    private void showNotification() {
        // Every call uses notification id 0, so a new notification replaces the previous one
        // instead of stacking. Tapping it opens MyChatMessageActivity through a PendingIntent with
        // request code 0 and no flags.
        NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(this);
        Intent intent = new Intent(activity, MyChatMessageActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.mipmap.ic_launcher_1);
        builder.setTicker("有新消息!");
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher_1);
        builder.setLargeIcon(bitmap);
        builder.setAutoCancel(true);//点击后让通知将消失
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);  //此处为震动 并发出声音
        builder.setContentTitle("您有新消息，请在我的消息中查看!");
        manager.notify(0, builder.build());
    }

    /**
     * Visibility is chosen from the old flag before the flag flips: when isExpanded is false the
     * panel becomes VISIBLE and the flag becomes true.
     */
    private void toggleExpandLayout() {
        expandLayout.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
        isExpanded = !isExpanded;
    }

    /**
     * Registers the one-to-one session with the server. sessionPhone is chatName with every
     * "worker" removed, so "worker42" sends "42". A response code of 0 is only logged; any other
     * code shows the server's message, and a request failure shows a fixed network error text.
     */
    private void createSession() {
        Map<String, Object> params = new HashMap<>();
        params.put("sessionPhone", chatName.replace("worker", ""));
        if (chatType != -1) {
            params.put("type", chatType);
        }
        HttpHelper.get("https://app.example/userChat", true, params, new JsonCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("=-=-创建会话列表=-=", response);

                SimpleBean bean = GsonUtil.fromJson(response, SimpleBean.class);

                int code = bean.getCode();
                String msg = bean.getMessage();

                if (code == 0) {
                    LogUtil.logInfo("-=-成功创建会话=-=-", "-=-=-=");
                } else {
                    showMessage(msg);
                }
            }

            @Override
            public void onFailure(Exception e) {
                showMessage("网络异常，请稍后重试!");
            }
        });
    }

    /**
     * Pages through the group's members 20 at a time, starting with an empty cursor and then
     * passing the cursor from the previous result. The loop stops when a page has fewer than 20
     * entries: for 45 members it fetches 20, 20 and 5. An exception or a null result ends it
     * early. The collected list is only logged.
     */
    private void loadGroupMembers() {
        new Thread() {
            @Override
            public void run() {
                super.run();

                List list = new ArrayList();

                EMCursorResult result = null;
                do {
                    try {
                        //指定查询result.getCursor(),每次查询20条
                        result = EMClient.getInstance().groupManager().fetchGroupMembers(String.valueOf(chatName), result != null ? result.getCursor() : "", 20);
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                        return;
                    }
                    // A failed fetch returns in the catch above, so this only guards against a
                    // null result.
                    if (result == null) {
                        return;
                    }
                    list.addAll((Collection) result.getData());
                    LogUtil.logInfo("-=-=-=-", list.size() + "=====" + list.toString());
                } while (((List) result.getData()).size() == 20);
            }
        }.start();
    }


    /**
     * Every touch on the list hides the keyboard, and the event is passed on to the RecyclerView
     * with its result returned, so scrolling still works.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            ViewUtils.hideKeyboard(inputEditText);
            return recyclerView.onTouchEvent(event);
        }
    };


    /**
     * When the bottom margin changes, the list follows to the newest message only if the last item
     * was already visible; a user reading older messages is not pulled down.
     */
    @Override
    protected void applyBottomMargin(int bottomMargin) {
        super.applyBottomMargin(bottomMargin);
        if (recyclerView != null && layoutManager != null && adapter != null) {
            if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    /**
     * Binds the views, sets up a vertical list and the icon font, and hides and disables the
     * top-right "add" control, so its click handler cannot fire while it stays in that state.
     */
    @Override
    protected void initViews() {
        parentLayout = (RelativeLayout) findView(R.id.id_parent_layout);
        contentLayout = (LinearLayout) findView(R.id.id_content_layout);
        backLayout = (RelativeLayout) findView(R.id.id_layout_back);
        backIcon = (ImageView) findView(R.id.id_back_icon);
        titleText = (TextView) findView(R.id.id_title_tv);
        topRightLayout = (RelativeLayout) findView(R.id.id_layout_top_right);
        topRightText = (TextView) findView(R.id.id_top_right_tv);
        recyclerView = (RecyclerView) findView(R.id.id_chat_recyclerview);
        inputEditText = (EditText) findView(R.id.id_chat_et);
        addIcon = (TextView) findView(R.id.id_icon_chat_add);
        expandLayout = (LinearLayout) findView(R.id.id_layout_expand);
        photoLayout = (LinearLayout) findView(R.id.id_layout_photo);
        imageIcon = (TextView) findView(R.id.id_icon_image);

        setBottomViews(parentLayout, contentLayout);

        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        backIcon.setImageResource(R.drawable.ic_back);

        App.setTextTypeFace(addIcon, imageIcon);

        topRightText.setText("添加");
        topRightText.setTextSize(15);

        topRightLayout.setVisibility(View.INVISIBLE);
        topRightLayout.setEnabled(false);

    }

    /**
     * Extras must be read first because createSession, reloadConversation and loadGroupMembers all
     * use chatName. The adapter is set up after reloadConversation starts, but this method runs on
     * the handler's thread, so the posted refresh cannot run before the adapter exists.
     */
    @Override
    protected void initData() {
        chatName = getIntent().getStringExtra("name");
        title = getIntent().getStringExtra("title");
        oppositeImageUrl = getIntent().getStringExtra("oppsiteImageUrl");
        sessionImageUrl = getIntent().getStringExtra("imageUrl");
        chatType = getIntent().getIntExtra("type", -1);
        isGroup = getIntent().getBooleanExtra("isGroup", false);


        titleText.setText(title);

        if (!isGroup) {
            createSession();
        }

        reloadConversation();


        if (isGroup) {
            loadGroupMembers();
        }

        adapter = new ChatAdapter(activity, messages);
        adapter.setHeaderUrls(oppositeImageUrl, sessionImageUrl);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Adding the message listener here pairs with removing it in onDestroy.
     */
    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(clickListener);
        addIcon.setOnClickListener(clickListener);
        photoLayout.setOnClickListener(clickListener);
        topRightLayout.setOnClickListener(clickListener);
        inputEditText.setOnEditorActionListener(editorActionListener);
        inputEditText.setOnClickListener(clickListener);
        recyclerView.setOnTouchListener(touchListener);
        EMClient.getInstance().chatManager().addMessageListener(messageListener);

    }

    /**
     * Tapping the input shows the keyboard and closes the expand panel if it is open. The add icon
     * hides the keyboard first so the panel is not covered.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_layout_back:
                    ViewUtils.hideKeyboard(inputEditText);
                    finish();
                    break;
                case R.id.id_layout_top_right:
                    showAddMemberDialog();
                    break;
                case R.id.id_icon_chat_add:
                    ViewUtils.hideKeyboard(inputEditText);
                    toggleExpandLayout();
                    break;
                case R.id.id_chat_et:
                    ViewUtils.showKeyboard(inputEditText);
                    if (isExpanded) {
                        toggleExpandLayout();
                    }
                    break;
                case R.id.id_layout_photo:
                    showPhotoSourcePopup();
                    break;
            }
        }
    };

    /**
     * Only IME_ACTION_SEND sends anything, but the listener returns true for every action, so
     * every action is consumed. The text is copied to a String before the field is cleared, so the
     * send thread keeps the content.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                String content = inputEditText.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入发送内容!");
                } else {
                    sendTextMessage(content);
                    inputEditText.setText("");
                }
            }
            return true;
        }
    };

    /**
     * Incoming messages from any conversation trigger a reload of this one and a system
     * notification; the other callbacks do nothing.
     */
    EMMessageListener messageListener = new EMMessageListener() {


        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            reloadConversation();
            showNotification();
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {

        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {

        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {

        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {

        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {

        }
    };

    /**
     * The first listener opens the camera and the second opens the album. Each toggles the expand
     * panel and closes the popup before starting its permission check.
     */
    protected void showPhotoSourcePopup() {
        PopupManager.showSelectPhotoPopup(activity, backLayout, "", "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpandLayout();
                PopupManager.dismissAll();
                openCameraWithPermission();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpandLayout();
                PopupManager.dismissAll();
                openAlbumWithPermission();
            }
        });
    }

    /**
     * Passes the whole list to the adapter and jumps without animation to the last item; after a
     * failed send leaves an empty list, that index is -1.
     */
    private void refreshMessages() {
        if (adapter != null) {
            adapter.refreshData(messages);
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /**
     * Updates only the newest row: with 5 messages the position is 4.
     */
    private void insertLastMessage() {
        if (adapter != null && messages != null) {
            int position = messages.size() - 1;
            adapter.refreshItem(messages, position);
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    public void reloadConversation() {
        new Thread() {
            @Override
            public void run() {
                super.run();

                // Reads the whole local conversation on this background thread and then refreshes
                // the adapter through the handler. It is called on open and on every incoming
                // message.
                EMConversation conversation = EMClient.getInstance().chatManager().getConversation(chatName);
                if (conversation == null) {
                    return;
                }
                // 将该会话的所有消息都设为已读
                conversation.markAllMessagesAsRead();
                // 获取此会话的所有消息
                List<EMMessage> messages = conversation.getAllMessages();
                // The list holds up to 100 older messages loaded from the database before the
                // first in-memory message, followed by the in-memory ones. With 10 in memory and
                // 150 older ones stored, that gives 100 + 10 = 110 entries.
                final List<EMMessage> loaded = new ArrayList<>();
                if (messages != null && messages.size() > 0) {
                    //获取startMsgId之前的pagesize条消息
                    List<EMMessage> momreMessages = conversation.loadMoreMsgFromDB(messages.get(0).getMsgId(), 100);
                    loaded.addAll(momreMessages);
                    loaded.addAll(messages);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // When nothing was loaded, the current list, including messages just sent,
                        // is kept and only redrawn.
                        if (!loaded.isEmpty()) {
                            ChatActivity.this.messages.clear();
                            ChatActivity.this.messages.addAll(loaded);
                        }
                        refreshMessages();
                    }
                });
            }
        }.start();
    }


    protected void openCamera() {


        // The file name has second resolution, and an existing file with that name is deleted and
        // recreated.
        photoTimeStamp = DateFormatUtil.formatNow("yyyyMMddHHmmss");

        // The file goes in the app's external cache directory as the 14-digit timestamp plus
        // ".jpg".
        File saveFile = new File(activity.getExternalCacheDir(), photoTimeStamp + ".jpg");
        try {
            if (saveFile.exists()) saveFile.delete();
            saveFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }

        photoUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                FileProvider.getUriForFile(activity, "com.gyq.cameraalbumtest.fileprovider", saveFile)
                : Uri.fromFile(saveFile);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // Request code 100 is handled by the first case of onActivityResult.
        startActivityForResult(intent, 100);
    }


    protected void openAlbum() {
        // The result (code 101) carries the chosen path in the "path" extra.
        startActivityForResult(new Intent(activity, SinglePhotoActivity.class), 101);
    }

    /**
     * Permission request codes are kept apart from the activity request codes 100 and 101.
     */
    private final int storagePermissionCode = 102;

    private final int cameraPermissionCode = 103;

    /**
     * Below Android M, permissions are granted at install time, so the picker opens at once.
     * Otherwise a missing storage permission is requested, and onRequestPermissionsResult opens
     * the picker if it is granted.
     */
    public void openAlbumWithPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            openAlbum();
        } else {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionCode);
            } else {
                openAlbum();
            }
        }
    }

    /**
     * Saves the capture target so a recreated activity can still find the photo when the camera
     * returns.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoTimeStamp", photoTimeStamp);
        outState.putParcelable("photoUri", photoUri);
    }

    /**
     * Restores the fields written by onSaveInstanceState.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        photoTimeStamp = savedInstanceState.getString("photoTimeStamp");
        photoUri = savedInstanceState.getParcelable("photoUri");
    }

    /**
     * Case 100 copies the captured photo into the app directory under the same file name and sends
     * the returned path. Case 101 sends the path from the picker. Any exception is only printed,
     * so a failed pick sends nothing.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                try {
                    if (resultCode == RESULT_OK) {
                        String imagePath = ImageUtil.saveImageToAppDir(photoUri, photoTimeStamp + ".jpg", activity);
                        LogUtil.logInfo("-=-=拍照路径-=-=", imagePath + "======");
                        sendImageMessage(imagePath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 101:
                if (resultCode == RESULT_OK && data != null) {
                    try {
                        String imagePath = data.getStringExtra("path");
                        if ("file".equals(imagePath.substring(0, 4))) {
                            imagePath = imagePath.substring(7);
                        }
                        LogUtil.logInfo("-=-=选择照片路径-=-=", imagePath + "======");
                        sendImageMessage(imagePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Stops the SDK from calling into this finished activity and posting refreshes for it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    /**
     * Hides the keyboard before the activity leaves the screen.
     */
    @Override
    protected void onPause() {
        ViewUtils.hideKeyboard(inputEditText);
        super.onPause();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, final String permissions[], int[] grantResults) {
        // Storage is requested for the picker and the camera for capture. A denial only shows a
        // toast.
        if (requestCode == storagePermissionCode && grantResults != null && grantResults.length > 0) {
            // Only the first result is checked because one permission was requested.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openAlbum();
            } else {
                showToast("应用已被禁止权限：可在设置-权限管理重新授权!");
            }
        }
        if (requestCode == cameraPermissionCode && grantResults != null && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                showToast("应用已被禁止权限：可在设置-权限管理重新授权!");
            }
        }
        // The base class still receives every result, including codes not handled here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Same pattern as openAlbumWithPermission, for the CAMERA permission under code 103; when it
     * is granted, onRequestPermissionsResult calls openCamera.
     */
    public void openCameraWithPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            openCamera();
        } else {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, cameraPermissionCode);
            } else {
                openCamera();
            }
        }
    }


}
