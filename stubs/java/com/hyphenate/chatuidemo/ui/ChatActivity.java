// Small stand-in for the chat SDK demo's chat screen, written for this app's calls: opens for
// the "userId" extra, titled with it, and marks that account's messages read.
package com.hyphenate.chatuidemo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.hyphenate.chatuidemo.DemoHelper;

public class ChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userId = getIntent().getStringExtra("userId");
        setTitle(userId);
        TextView userView = new TextView(this);
        userView.setText(userId);
        userView.setTextSize(18);
        userView.setGravity(Gravity.CENTER);
        setContentView(userView);
        DemoHelper.markRead(userId);
    }
}
