/*
 * Shows the conversation with one other user and sends plain text to them through EMChatManager.
 * The partner id comes from the userId extra, falling back to the ChatMessage extra's getUserIdTo,
 * and the title prefers that extra's partner nickname. refresh reloads all message strings for the
 * partner on each onResume and after each successful send, then jumps to the last one. showMessage
 * splits each line into sender and body, and right-aligns lines whose sender is the current chat
 * user.
 */
package com.raldeno.bainian.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.domain.ChatMessage;
import com.raldeno.bainian.BaseActivity;
import com.raldeno.bainian.R;
import com.raldeno.base.utility.ToastUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天：extras ChatMessage（双方信息）与 userId（对方id）
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {
    private ListView lvChat;
    private EditText etContent;

    private ChatMessage chatMessage;
    private String mUserId;
    private List<String> messages = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        chatMessage = (ChatMessage) getIntent().getSerializableExtra("ChatMessage");
        // A missing extra becomes an empty ChatMessage, so the nickname getters used for the title
        // and for each row can be called without null checks.
        if (chatMessage == null) {
            chatMessage = new ChatMessage();
        }
        mUserId = getIntent().getStringExtra("userId");
        if (mUserId == null) {
            mUserId = chatMessage.getUserIdTo();
        }
        // Falls back to the raw id when no partner nickname is known.
        setCommonTitle(TextUtils.isEmpty(chatMessage.getNicknameTo()) ? mUserId : chatMessage.getNicknameTo());

        lvChat = (ListView) findViewById(R.id.lv_chat);
        etContent = (EditText) findViewById(R.id.et_chat_content);
        findViewById(R.id.tv_chat_send).setOnClickListener(this);
        // ArrayAdapter first fills tv_chat_text with the whole string. showMessage then overwrites
        // it with just the body and sets the name and alignment, which is why it must run after
        // super.getView.
        adapter = new ArrayAdapter<String>(this, R.layout.item_chat_message, R.id.tv_chat_text, messages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                showMessage(view, getItem(position));
                return view;
            }
        };
        lvChat.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    // 会话中的消息为 "发送者: 内容"
    private void showMessage(View view, String line) {
        // Splits at the first ": ". For example, "u1: hi: there" splits at index 2, giving sender
        // "u1" and body "hi: there". A line without ": " has an empty sender and is shown whole as
        // the body.
        int split = line.indexOf(": ");
        String from = split < 0 ? "" : line.substring(0, split);
        boolean mine = from.equals(EMChatManager.getInstance().getCurrentUser());
        // Falls back to the raw sender id when the matching nickname is empty.
        String name = mine ? chatMessage.getNickname() : chatMessage.getNicknameTo();
        ((TextView) view.findViewById(R.id.tv_chat_name)).setText(TextUtils.isEmpty(name) ? from : name);
        ((TextView) view.findViewById(R.id.tv_chat_text)).setText(split < 0 ? line : line.substring(split + 2));
        ((LinearLayout) view).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
    }

    private void refresh() {
        // Replaces the list instead of appending to it, so the view mirrors whatever getMessages
        // returns now.
        messages.clear();
        messages.addAll(EMChatManager.getInstance().getMessages(mUserId));
        adapter.notifyDataSetChanged();
        lvChat.setSelection(messages.size() - 1);
    }

    @Override
    public void onClick(View v) {
        String text = etContent.getText().toString().trim();
        // Whitespace-only input is ignored.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The input is cleared only on success, so a failed send keeps the text for another try.
        if (EMChatManager.getInstance().sendMessage(mUserId, text)) {
            etContent.setText("");
            refresh();
        } else {
            ToastUtility.showToast(context, "发送失败，请重新登录");
        }
    }
}
