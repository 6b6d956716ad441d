// Stand-in for the EaseUI conversation list (not served here): lists the conversations the chat stand-in keeps.
package com.easemob.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a bare ListView in onCreateView and refills it on each onResume, so refresh() needs the
 * view created first or the adapter is null.
 */
public class EaseConversationListFragment extends Fragment {
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /** One row per peer: the peer and the last message. */
    public void refresh() {
        adapter.clear();
        EMChatManager cm = EMChatManager.getInstance();
        for (String peer : cm.getConversationPeers()) {
            List<String> msgs = cm.getMessages(peer);
            adapter.add(msgs.isEmpty() ? peer : peer + "\n" + msgs.get(msgs.size() - 1));
        }
        adapter.notifyDataSetChanged();
    }
}
