package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the Hyphenate chat SDK's EMMessage (see EMClient): a text or image message with
 * its ext attributes.
 */
public class EMMessage {
    public enum ChatType {
        Chat, GroupChat
    }

    public enum Direct {
        SEND, RECEIVE
    }

    private static final AtomicLong lastId = new AtomicLong();

    private final String msgId = String.valueOf(lastId.incrementAndGet());
    private final long msgTime = System.currentTimeMillis();
    private final Map<String, Object> attributes = new HashMap<>();
    final Direct direct;
    final String to;
    final EMMessageBody body;
    ChatType chatType = ChatType.Chat;
    volatile boolean unread;
    volatile EMCallBack callback;

    EMMessage(Direct direct, String to, EMMessageBody body) {
        this.direct = direct;
        this.to = to;
        this.body = body;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        return new EMMessage(Direct.SEND, to, new EMTextMessageBody(content));
    }

    /**
     * sendOriginalImage is ignored in this stub, which always keeps the given local file as the
     * image; in the Hyphenate SDK it chooses whether the original image or a compressed copy is
     * sent.
     */
    public static EMMessage createImageSendMessage(String imagePath, boolean sendOriginalImage, String to) {
        return new EMMessage(Direct.SEND, to, new EMImageMessageBody(imagePath));
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public Direct direct() {
        return direct;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public synchronized void setAttribute(String key, boolean value) {
        attributes.put(key, value);
    }

    public synchronized void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public synchronized void setAttribute(String key, org.json.JSONObject value) {
        attributes.put(key, value);
    }

    /**
     * Like the SDK, throws when the message has no string attribute of that name.
     */
    public synchronized String getStringAttribute(String key) throws HyphenateException {
        Object value = attributes.get(key);
        if (value instanceof String || value == null && attributes.containsKey(key)) {
            return (String) value;
        }
        throw new HyphenateException("No string attribute " + key);
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.callback = callback;
    }
}
