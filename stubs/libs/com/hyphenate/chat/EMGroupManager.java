package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Hyphenate chat SDK's EMGroupManager (see EMClient). Groups are shared by all
 * accounts of the process. A group id this process has not seen (one the app's server handed
 * out) is taken as an existing group on the chat server, without owner or members yet.
 */
public class EMGroupManager {
    public enum EMGroupStyle {
        EMGroupStylePublicOpenJoin
    }

    private final Map<String, EMGroup> groups = new HashMap<>();
    private long lastId = System.currentTimeMillis();

    public EMGroup createGroup(String groupName, String desc, String[] allMembers, String reason,
                               EMGroupOptions option) throws HyphenateException {
        String owner = EMClient.getInstance().user();
        synchronized (this) {
            EMGroup group = new EMGroup(String.valueOf(++lastId), groupName, owner);
            groups.put(group.getGroupId(), group);
            add(group, allMembers);
            return group;
        }
    }

    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    public void addUsersToGroup(String groupId, String[] newMembers) throws HyphenateException {
        EMClient.getInstance().user();
        synchronized (this) {
            add(group(groupId), newMembers);
        }
    }

    public void joinGroup(String groupId) throws HyphenateException {
        String user = EMClient.getInstance().user();
        synchronized (this) {
            add(group(groupId), new String[]{user});
        }
    }

    /**
     * Members in pages of pageSize; the cursor is the index of the page's first member, and an
     * empty cursor starts at the first.
     */
    public EMCursorResult<String> fetchGroupMembers(String groupId, String cursor, int pageSize)
            throws HyphenateException {
        EMClient.getInstance().user();
        synchronized (this) {
            List<String> members = group(groupId).members;
            int start = TextUtils.isEmpty(cursor) ? 0 : Math.min(Integer.parseInt(cursor), members.size());
            int end = Math.min(start + pageSize, members.size());
            return new EMCursorResult<>(new ArrayList<>(members.subList(start, end)), String.valueOf(end));
        }
    }

    /**
     * The groups the logged-in user owns or belongs to.
     */
    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        String user = EMClient.getInstance().user();
        List<EMGroup> joined = new ArrayList<>();
        synchronized (this) {
            for (EMGroup group : groups.values()) {
                if (user.equals(group.getOwner()) || group.members.contains(user)) {
                    joined.add(group);
                }
            }
        }
        return joined;
    }

    /**
     * Groups are held in memory, so there is nothing to load.
     */
    public void loadAllGroups() {
    }

    private EMGroup group(String groupId) throws HyphenateException {
        if (TextUtils.isEmpty(groupId)) {
            throw new HyphenateException("Invalid group id");
        }
        EMGroup group = groups.get(groupId);
        if (group == null) {
            group = new EMGroup(groupId, groupId, null);
            groups.put(groupId, group);
        }
        return group;
    }

    private void add(EMGroup group, String[] users) {
        for (String user : users) {
            if (!user.equals(group.getOwner()) && !group.members.contains(user)) {
                group.members.add(user);
            }
        }
    }
}
