/*
 * Shows a dislike dialog for an ad. It takes the filter words from a DislikeInfo, lists their
 * names in a plain ListView, passes the tapped word to the listener, and then closes.
 */
package com.cymelia.video.editing.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;

import java.util.List;

/**
 * Lists an ad's filter words; picking one reports it and closes the dialog.
 */
public class DislikeDialog extends Dialog {

    public interface OnItemClickListener {
        void onItemClick(FilterWord filterWord);
    }

    public interface Callback {
    }

    private final List<FilterWord> words;
    private OnItemClickListener onItemClickListener;
    private Callback callback;

    public DislikeDialog(Context context, DislikeInfo info) {
        super(context);
        // The words are read once, when the dialog is built, and later changes to info do not
        // reach the list.
        this.words = info.getFilterWords();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Names are added in the same order as words, so a list position doubles as an index into
        // words.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        for (FilterWord word : words) {
            adapter.add(word.getName());
        }
        ListView list = new ListView(getContext());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(words.get(position));
            }
            // The dialog closes on any tap, whether or not a listener was set.
            dismiss();
        });
        // The ListView is the dialog's whole content, and the dialog has no layout file.
        setContentView(list);
    }
}
