// Small stand-in for the chat SDK demo helper, written for this app's calls: unread message
// counts per chat account, held in memory. onMessageReceived is how messages arrive here.
package com.hyphenate.chatuidemo;

import java.util.HashMap;
import java.util.Map;

public class DemoHelper {

    private static final Map<String, Integer> UNREAD = new HashMap<>();

    private DemoHelper() {
    }

    public static synchronized int getUnreadMsgCountTotal(String account) {
        Integer count = UNREAD.get(account);
        return count == null ? 0 : count;
    }

    /** One more unread message for the account. */
    public static synchronized void onMessageReceived(String account) {
        UNREAD.put(account, getUnreadMsgCountTotal(account) + 1);
    }

    /** The account's messages were read (the chat screen opened). */
    public static synchronized void markRead(String account) {
        UNREAD.remove(account);
    }
}
