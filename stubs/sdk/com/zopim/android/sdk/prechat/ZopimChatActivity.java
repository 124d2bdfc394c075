package com.zopim.android.sdk.prechat;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.model.VisitorInfo;

import java.util.Map;

/**
 * Stand-in for the chat service's screen, which can't be had here: a plain screen that shows the
 * visitor and the pre-chat form's fields; no agent answers.
 */
public class ZopimChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText("Chat with an agent");
        layout.addView(title);
        VisitorInfo visitor = ZopimChat.getVisitorInfo();
        if (visitor != null) {
            TextView who = new TextView(this);
            who.setText("Visitor: " + visitor.getName() + ", " + visitor.getPhoneNumber());
            layout.addView(who);
        }
        if (ZopimChat.getPreChatForm() != null) {
            for (Map.Entry<String, PreChatForm.Field> field : ZopimChat.getPreChatForm().getFields().entrySet()) {
                EditText input = new EditText(this);
                input.setHint(field.getKey() + (field.getValue() == PreChatForm.Field.REQUIRED ? " (required)" : ""));
                input.setInputType(InputType.TYPE_CLASS_TEXT);
                layout.addView(input);
            }
        }
        setContentView(layout);
    }
}
