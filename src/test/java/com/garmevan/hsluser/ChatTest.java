/*
 * Drives the app's chat screens under Robolectric: one-to-one chat with a worker, the group chat
 * of a decoration order, the list of my chats, and paged system messages. Each test logs in
 * through the UI or stays a visitor, walks to the screen through clicks, and checks what the views
 * show, the rows held by the shared `server` object, and the conversations stored by the chat
 * client `EMClient`. Server state is seeded either by editing `server` rows directly or over HTTP,
 * through a second `OkHttpClient` that logs in as the same account (`client`, `order`, `post`,
 * `get`, `call`). Network and chat callbacks are asynchronous, so every check that depends on them
 * polls with `waitFor` rather than asserting at once.
 */
package com.garmevan.hsluser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.garmevan.hsluser.activity.CaseDetailActivity;
import com.garmevan.hsluser.activity.ChatActivity;
import com.garmevan.hsluser.activity.MainActivity;
import com.garmevan.hsluser.activity.MyChatMessageActivity;
import com.garmevan.hsluser.activity.MyMessageActivity;
import com.garmevan.hsluser.activity.SinglePhotoActivity;
import com.garmevan.hsluser.activity.WorkerDetailActivity;
import com.garmevan.hsluser.fragment.HomePageFragment;
import com.garmevan.hsluser.fragment.MeFragment;
import com.garmevan.hsluser.service.ChatListenerService;
import com.garmevan.hsluser.util.Md5Util;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The chat jobs: one-to-one chat, the project's group chat, my chats, system messages. */
public class ChatTest extends AppTest {
    /**
     * Chat id of the worker opened by `worker()`; it is the conversation key read by
     * `conversation()` and `images()`, and the sender of the simulated incoming messages.
     */
    private static final String WORKER = "worker13900000103";

    /** From the worker's page, and again from his case's page: one conversation with him. */
    @Test
    public void chatWithAWorkerKeepsTheConversation() throws Exception {
        WorkerDetailActivity worker = worker(loggedIn());
        ChatActivity chat = chat(worker);
        // Opening the chat makes the app post a session to the server asynchronously, so the test
        // polls until the row exists.
        waitFor("the session", () -> !server.rows("conversations").isEmpty());
        JsonObject session = server.rows("conversations").get(0);
        // The session stores the worker's phone, the digits that follow the prefix in WORKER, with
        // type 1; the my-chats test creates the same kind of session by passing these two values
        // as query parameters.
        assertEquals("13900000103", session.get("sessionPhone").getAsString());
        assertEquals(1, session.get("type").getAsInt());

        send(chat, "你好");
        send(chat, "明天来量房");
        // A null group id makes this an incoming one-to-one message from the worker; the group
        // test passes "1001" instead.
        EMClient.getInstance().chatManager().receiveTextMessage(WORKER, null, "好的");
        waitFor("the answer", () -> texts(messages(chat)).contains("好的"));
        // The message arrives while the chat is open, so it is read at once and leaves no unread
        // count.
        assertEquals(0, conversation(WORKER).getUnreadMsgCount());
        NotificationManager notifications = (NotificationManager) chat.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted, for the one incoming message.
        assertEquals(1, shadowOf(notifications).size());

        chat.findViewById(R.id.id_layout_back).performClick();
        RecyclerView cases = worker.findViewById(R.id.id_project_recyclerview);
        waitFor("his case", () -> {
            // The holder for position 1 exists only after the list has loaded and laid that row
            // out, so the scroll is repeated on every poll.
            cases.scrollToPosition(1);
            return cases.findViewHolderForAdapterPosition(1) != null;
        });
        cases.findViewHolderForAdapterPosition(1).itemView.performClick();
        CaseDetailActivity project = started(CaseDetailActivity.class);
        waitFor("the case", () -> texts(project.getWindow().getDecorView()).contains("13900000103"));
        ChatActivity again = chat(project);
        waitFor("the conversation", () -> texts(messages(again)).contains("好的"));
        List<String> shown = texts(messages(again));
        // The two sent texts and the reply must show in the order they happened, with the reply
        // last.
        assertTrue(shown.indexOf("你好") < shown.indexOf("明天来量房") && shown.indexOf("明天来量房") < shown.indexOf("好的"));
        // Reopening the chat from the case page reuses the session instead of creating a second
        // row.
        assertEquals(1, server.rows("conversations").size());
    }

    @Test
    public void emptyTextIsNotSent() throws Exception {
        ChatActivity chat = chat(worker(loggedIn()));
        ((EditText) chat.findViewById(R.id.id_chat_et)).onEditorAction(EditorInfo.IME_ACTION_SEND);
        idle();
        assertEquals("请输入发送内容!", ShadowToast.getTextOfLatestToast());
        // No local conversation with the worker is created, so nothing was sent.
        assertNull(conversation(WORKER));
    }

    /** A message that can't go out (a visitor has no chat login) leaves the chat again. */
    @Test
    public void aMessageThatIsNotSentLeavesTheChat() throws Exception {
        // `launch()` without logging in, so the user is a visitor.
        ChatActivity chat = chat(worker(launch()));
        EditText input = chat.findViewById(R.id.id_chat_et);
        input.setText("你好");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The chat client rejects the send, and its error text comes back as a toast.
        waitFor("the failure", () -> "User is not logged in".equals(ShadowToast.getTextOfLatestToast()));
        idle();
        // The failed message is removed from the message list.
        assertFalse(texts(messages(chat)).contains("你好"));
    }

    @Test
    public void imagesFromTheCameraAndTheAlbum() throws Exception {
        ChatActivity chat = chat(worker(loggedIn()));
        chat.findViewById(R.id.id_icon_chat_add).performClick();
        chat.findViewById(R.id.id_layout_photo).performClick();
        popup(R.id.id_take_photo_tv).performClick();
        // Robolectric records the camera intent instead of running it, so the test plays the
        // camera itself.
        ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI must come from the app's FileProvider authority, or the content resolver
        // below could not open it.
        assertEquals("com.gyq.cameraalbumtest.fileprovider", photo.getAuthority());
        // Writes a real PNG where the camera would, so the app finds an image file when the result
        // arrives.
        try (OutputStream out = chat.getContentResolver().openOutputStream(photo)) {
            picture(out);
        }
        // The result carries null data because a capture with EXTRA_OUTPUT delivers the picture
        // through that URI, not through the result intent.
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitFor("the photo", () -> images(chat).size() == 1);

        chat.findViewById(R.id.id_icon_chat_add).performClick();
        chat.findViewById(R.id.id_layout_photo).performClick();
        popup(R.id.id_select_photo_tv).performClick();
        ShadowActivity.IntentForResult album = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(SinglePhotoActivity.class.getName(), album.intent.getComponent().getClassName());
        File chosen = new File(chat.getExternalCacheDir(), "album.png");
        try (OutputStream out = new FileOutputStream(chosen)) {
            picture(out);
        }
        shadowOf(chat).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putExtra("path", "file://" + chosen));
        waitFor("the album picture", () -> images(chat).size() == 2);
        assertTrue(new File(images(chat).get(0)).length() > 0);
        assertEquals(chosen.getPath(), images(chat).get(1));
        RecyclerView list = messages(chat);
        // Both pictures must become rows, each showing the outgoing image view.
        waitFor("both pictures", () -> list.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            assertEquals(View.VISIBLE, list.getChildAt(i).findViewById(R.id.id_me_image).getVisibility());
        }
    }

    @Test
    public void myChatsListConversationsWithUnreadCountsAndGroups() throws Exception {
        account("13800000001", "secret1");
        OkHttpClient client = client("13800000001", "secret1");
        get(client, "/userChat?sessionPhone=13900000103&type=1");
        order(client);
        MainActivity main = loggedInOn(launch());
        // Logging in starts ChatListenerService; Robolectric only records the start, so the
        // service is built and started here (flags 0, start id 1) so that incoming messages are
        // counted.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ChatListenerService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(ChatListenerService.class, service).create().startCommand(0, 1);

        // The Me menu is taken before leaving it, so its unread count can be read later.
        View menu = me(main, R.id.id_me_recyclerview);
        MyChatMessageActivity chats = myChats(main);
        View recent = chats.findViewById(R.id.id_chat_recyclerview);
        waitFor("the conversation", () -> texts(recent).contains("张师傅"));
        EMClient.getInstance().chatManager().receiveTextMessage(WORKER, null, "在吗");
        EMClient.getInstance().chatManager().receiveTextMessage(WORKER, null, "材料到了");
        // Two unread messages from the worker show as a count of 2.
        waitFor("the unread count", () -> texts(recent).contains("2"));
        // The Me menu shows the same unread count.
        assertTrue(texts(menu).contains("2"));

        // Switches to the groups tab, which lists the group created by `order`.
        chats.findViewById(R.id.id_group_tv).performClick();
        View groups = chats.findViewById(R.id.id_group_recyclerview);
        waitFor("the group", () -> texts(groups).contains("西湖区文三路 1 号"));
    }

    @Test
    public void projectGroupChat() throws Exception {
        account("13800000001", "secret1");
        // Creates the order and its group over HTTP before the app is launched.
        order(client("13800000001", "secret1"));
        MyChatMessageActivity chats = myChats(loggedInOn(launch()));
        chats.findViewById(R.id.id_group_tv).performClick();
        RecyclerView groups = chats.findViewById(R.id.id_group_recyclerview);
        // The seeded order yields exactly one group row.
        waitFor("the group", () -> groups.getChildCount() == 1);
        groups.getChildAt(0).performClick();
        ChatActivity chat = started(ChatActivity.class);
        // The chat title is the group name given in `order`.
        assertEquals("西湖区文三路 1 号", texts(chat.findViewById(R.id.id_title_tv)).get(0));

        send(chat, "周六开工");
        // The sent text is stored under the group id "1001" as a group chat, not under a user id.
        EMMessage sent = conversation("1001").getAllMessages().get(0);
        assertEquals(EMMessage.ChatType.GroupChat, sent.getChatType());
        // An incoming message from the worker inside group 1001.
        EMClient.getInstance().chatManager().receiveTextMessage(WORKER, "1001", "收到");
        waitFor("the answer", () -> texts(messages(chat)).contains("收到"));
        // The group chat is open, so the reply is read at once.
        assertEquals(0, conversation("1001").getUnreadMsgCount());
    }

    @Test
    public void systemMessagesPageIn() throws Exception {
        MainActivity main = loggedIn();
        // The seeded messages belong to the first user row, the account that `loggedIn()` created.
        int user = server.rows("users").get(0).get("id").getAsInt();
        // Nine messages with increasing addTime, so number 9 is the newest.
        for (int i = 1; i <= 9; i++) {
            JsonObject message = new JsonObject();
            message.addProperty("id", 100 + i);
            message.addProperty("userId", user);
            message.addProperty("title", "订单通知 " + i);
            message.addProperty("content", "第 " + i + " 条");
            message.addProperty("addTime", 1700600000000L + i);
            server.rows("messages").add(message);
        }
        me(main, R.id.id_layout_message).performClick();
        MyMessageActivity page = started(MyMessageActivity.class);
        ListView list = page.findViewById(R.id.id_message_listview);
        // The first page holds ten rows; the second page adds one more.
        waitFor("the first page", () -> list.getAdapter().getCount() == 10);
        // The list is newest first.
        assertEquals("订单通知 9", texts(list).get(0));
        // The user scrolls to the end and pulls the list up for the next page.
        list.setSelection(9);
        idle();
        View refresh = page.findViewById(R.id.id_smart_refresh);
        long t = SystemClock.uptimeMillis();
        // Each pair is an action and a y position, with x fixed at 100: down at 390, moves to 200
        // and -300, then up at -300. That is an upward drag of 690 pixels, which makes the refresh
        // layout load the next page. All events share the down time t.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 390}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, -300}, {MotionEvent.ACTION_UP, -300}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
        waitFor("the second page", () -> list.getAdapter().getCount() == 11);
        list.setSelection(10);
        idle();
        // The last row, reached only after the second page loads, holds the welcome message.
        assertTrue(texts(list).contains("欢迎使用"));
    }

    /** The page of the third worker on Home, 张师傅. */
    private WorkerDetailActivity worker(MainActivity main) {
        main.findViewById(R.id.id_layout_home).performClick();
        // The worker list is found through the HomePageFragment's view.
        RecyclerView workers = tab(main, HomePageFragment.class).findViewById(R.id.id_worker_recyclerview);
        waitFor("the workers", () -> {
            // Scrolls on every poll until position 2 is laid out and has a holder.
            workers.scrollToPosition(2);
            return workers.findViewHolderForAdapterPosition(2) != null;
        });
        workers.findViewHolderForAdapterPosition(2).itemView.performClick();
        WorkerDetailActivity worker = started(WorkerDetailActivity.class);
        // Waits until the detail request has filled the page with the worker's name.
        waitFor("the worker", () -> texts(worker.getWindow().getDecorView()).contains("张师傅"));
        return worker;
    }

    private ChatActivity chat(Activity page) {
        // Both the worker page and the case page have this contact icon, which opens the chat.
        page.findViewById(R.id.id_contact_iv).performClick();
        return started(ChatActivity.class);
    }

    private MyChatMessageActivity myChats(MainActivity main) {
        RecyclerView menu = (RecyclerView) me(main, R.id.id_me_recyclerview);
        // Only laid-out menu rows are scanned; the row whose texts contain the chat-messages label
        // is clicked.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (texts(menu.getChildAt(i)).contains("聊天消息")) {
                menu.getChildAt(i).performClick();
            }
        }
        return started(MyChatMessageActivity.class);
    }

    /** Types and sends a text as the keyboard's send key does; it shows at the end of the chat. */
    private static void send(ChatActivity chat, String text) {
        EditText input = chat.findViewById(R.id.id_chat_et);
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Polls until the text is the last message shown, meaning the app has added the sent
        // message to its list.
        waitFor(text, () -> {
            List<String> shown = texts(messages(chat));
            return !shown.isEmpty() && shown.get(shown.size() - 1).equals(text);
        });
    }

    private static RecyclerView messages(ChatActivity chat) {
        return chat.findViewById(R.id.id_chat_recyclerview);
    }

    private static EMConversation conversation(String id) {
        // Returns null when the chat client holds no conversation with that id, which the
        // empty-text test relies on.
        return EMClient.getInstance().chatManager().getConversation(id);
    }

    /** The local files of the pictures in the conversation with the worker. */
    private static List<String> images(ChatActivity chat) {
        List<String> paths = new ArrayList<>();
        EMConversation conversation = conversation(WORKER);
        // Every body is cast to an image body, so this is used only on a conversation that holds
        // nothing but pictures; with no conversation the list is empty.
        for (EMMessage message : conversation == null ? new ArrayList<EMMessage>() : conversation.getAllMessages()) {
            paths.add(((EMImageMessageBody) message.getBody()).getLocalUrl());
        }
        return paths;
    }

    private static View popup(int id) {
        // The content of the latest popup window shown by the application.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    private static void picture(OutputStream out) throws Exception {
        // An 8×8 RGB image encoded as PNG, which is enough to make a non-empty image file.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
    }

    /** 13800000001 logged in with its password from Me, which shows the name. */
    private MainActivity loggedIn() throws Exception {
        account("13800000001", "secret1");
        return loggedInOn(launch());
    }

    private MainActivity loggedInOn(MainActivity main) {
        logIn(main, "13800000001", "secret1");
        // Waits until Me shows the account's display name, which marks the login as finished.
        waitFor("Me logged in", () -> texts(main.getWindow().getDecorView()).contains("用户0001"));
        return main;
    }

    private static View me(MainActivity main, int id) {
        return tab(main, MeFragment.class).findViewById(id);
    }

    private static View tab(MainActivity main, Class<? extends Fragment> type) {
        // Returns the view of the first fragment of that type, or fails the test with
        // AssertionError if none is attached.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /**
     * The user's decoration order with its chat group (group 1001 on the chat server), placed
     * earlier: the app's order form needs a contract screen it lacks.
     */
    private static void order(OkHttpClient client) throws Exception {
        // Creates the intention order; its id comes back in "data".
        String id = post(client, "/intentionOrders", new FormBody.Builder().add("realName", "陈先生")
                .add("phone", "13800000001").add("address", "西湖区文三路 1 号").add("area", "90"))
                .get("data").getAsString();
        // Binds chat group 1001 to that order with type 0, which the app then lists as the order's
        // group.
        post(client, "/userChat/addUserChatGroup", new FormBody.Builder().add("intentionOrderId", id)
                .add("groupId", "1001").add("groupName", "西湖区文三路 1 号").add("type", "0"));
    }

    /** The user on another phone, logged in to the stand-in. */
    private static OkHttpClient client(String phone, String password) throws Exception {
        OkHttpClient client = standInClient();
        // Logs in as a user (userType 0) with the MD5 of the password.
        post(client, "/users/login", new FormBody.Builder().add("phone", phone).add("userType", "0")
                .add("password", Md5Util.md5(password)));
        return client;
    }

    private static JsonObject post(OkHttpClient client, String path, FormBody.Builder form) throws Exception {
        return call(client, new Request.Builder().url(server.url() + path).post(form.build()));
    }

    private static JsonObject get(OkHttpClient client, String path) throws Exception {
        return call(client, new Request.Builder().url(server.url() + path));
    }

    private static JsonObject call(OkHttpClient client, Request.Builder request) throws Exception {
        // try-with-resources closes the response body after it is read.
        try (Response response = client.newCall(request.build()).execute()) {
            JsonObject answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
            // Fails the test with the whole answer as the message unless its code is 0.
            assertEquals(answer.toString(), 0, answer.get("code").getAsInt());
            return answer;
        }
    }
}
