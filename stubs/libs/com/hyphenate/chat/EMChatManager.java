package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Hyphenate chat SDK's EMChatManager (see EMClient). Each account has its own
 * conversations, keyed by the other user's name or by the group id. Sent messages are stored at
 * once; receiveTextMessage is the way a message from someone else arrives.
 */
public class EMChatManager {
    private final Map<String, Map<String, EMConversation>> accounts = new HashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Stores the message in the conversation with its receiver and reports to its status
     * callback, which fails when nobody is logged in.
     */
    public void sendMessage(EMMessage message) {
        EMCallBack callback = message.callback;
        try {
            conversation(EMClient.getInstance().user(), message.to).add(message);
        } catch (HyphenateException e) {
            if (callback != null) {
                callback.onError(201, e.getMessage());
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * A text message from user {@code from} to the logged-in user, or to group {@code groupId}
     * when that is not null, arrives: it is stored unread in its conversation and the listeners
     * are told on this thread. Returns the message, or null when nobody is logged in.
     */
    public EMMessage receiveTextMessage(String from, String groupId, String text) {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) {
            return null;
        }
        EMMessage message = new EMMessage(EMMessage.Direct.RECEIVE, groupId != null ? groupId : user,
                new EMTextMessageBody(text));
        message.unread = true;
        if (groupId != null) {
            message.chatType = EMMessage.ChatType.GroupChat;
        }
        conversation(user, groupId != null ? groupId : from).add(message);
        for (EMMessageListener listener : listeners) {
            listener.onMessageReceived(Collections.singletonList(message));
        }
        return message;
    }

    /**
     * Null when the logged-in user has no messages with that user or group yet.
     */
    public synchronized EMConversation getConversation(String id) {
        Map<String, EMConversation> conversations = accounts.get(EMClient.getInstance().getCurrentUser());
        return conversations == null ? null : conversations.get(id);
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        Map<String, EMConversation> conversations = accounts.get(EMClient.getInstance().getCurrentUser());
        return conversations == null ? new HashMap<String, EMConversation>() : new HashMap<>(conversations);
    }

    /**
     * Everything is held in memory, so there is nothing to load.
     */
    public void loadAllConversations() {
    }

    private synchronized EMConversation conversation(String user, String id) {
        Map<String, EMConversation> conversations = accounts.get(user);
        if (conversations == null) {
            conversations = new HashMap<>();
            accounts.put(user, conversations);
        }
        EMConversation conversation = conversations.get(id);
        if (conversation == null) {
            conversation = new EMConversation();
            conversations.put(id, conversation);
        }
        return conversation;
    }
}
