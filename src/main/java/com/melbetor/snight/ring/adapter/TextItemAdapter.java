/*
 * Shows Ringtone names as rows of plain TextViews built in code with a fixed height, padding, text
 * size, shadow, colour and the spinner background.
 */
package com.melbetor.snight.ring.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melbetor.snight.ring.R;
import com.melbetor.snight.ring.data.Ringtone;

import java.util.ArrayList;

public class TextItemAdapter extends ArrayAdapter<Ringtone> {
    private Context context;
    private ArrayList<Ringtone> items;

    public TextItemAdapter(Context context, int resourceId, ArrayList<Ringtone> items) {
        super(context, resourceId, items);
        this.context = context;
        this.items = items;
    }

    //TextView 생성하는 메소드
    public TextView createTextView() {
        // The height of 70 and the left padding of 16 below are raw pixels, while setTextSize(18)
        // is in scaled pixels.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                70
        );
        TextView textView = new TextView(this.context);
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        textView.setPadding(16, 0, 0, 0);
        textView.setTextSize(18);
        // Draws an opaque black shadow under light grey text.
        textView.setShadowLayer(1f, 1f, 1f, 0xFF000000);
        textView.setTextColor(0xFFEEEEEE);
        return textView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new TextView is built and returned on every call, so convertView only gets its
        // background changed and is never returned.
        if (convertView != null) {
            convertView.setBackgroundResource(R.drawable.spinner_background);
        }
        TextView textView = createTextView();
        textView.setBackgroundResource(R.drawable.spinner_background);
        textView.setText(this.items.get(position).getName());
        return textView;
    }
}
