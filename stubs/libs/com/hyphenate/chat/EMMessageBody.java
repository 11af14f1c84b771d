package com.hyphenate.chat;

/**
 * Stand-in for the Hyphenate chat SDK's EMMessageBody (see EMClient): the content of a message.
 */
public abstract class EMMessageBody {
}
