package com.hyphenate.chat;

/**
 * Stand-in for the Hyphenate chat SDK's EMImageMessageBody (see EMClient). Without the chat server
 * nothing is uploaded, so an image has its local file only and no remote or thumbnail URL.
 */
public class EMImageMessageBody extends EMMessageBody {
    private final String localUrl;

    EMImageMessageBody(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return null;
    }

    public String getThumbnailUrl() {
        return null;
    }
}
