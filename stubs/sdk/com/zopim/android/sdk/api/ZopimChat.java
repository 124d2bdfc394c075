package com.zopim.android.sdk.api;

import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.prechat.PreChatForm;

/**
 * Stand-in for the chat service's entry point, which can't be had here: it keeps the visitor and
 * the pre-chat form for the stand-in chat screen; no agent is reached.
 */
public class ZopimChat {
    private static VisitorInfo visitorInfo;
    private static PreChatForm preChatForm;

    public static void setVisitorInfo(VisitorInfo info) {
        visitorInfo = info;
    }

    public static VisitorInfo getVisitorInfo() {
        return visitorInfo;
    }

    public static PreChatForm getPreChatForm() {
        return preChatForm;
    }

    public static DefaultConfig init(String accountKey) {
        // The account key is ignored, unlike the real SDK.
        return new DefaultConfig();
    }

    /** The chat settings made after init. */
    public static class DefaultConfig {
        public DefaultConfig preChatForm(PreChatForm form) {
            preChatForm = form;
            return this;
        }
    }
}
