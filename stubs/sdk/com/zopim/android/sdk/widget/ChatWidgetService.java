package com.zopim.android.sdk.widget;

/**
 * Stand-in for the chat service's floating widget; there is no widget to switch off.
 */
public class ChatWidgetService {

    public static void disable() {
    }
}
