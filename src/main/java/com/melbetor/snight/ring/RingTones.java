/*
 * Builds one adapter per tone catalog, once, in onCreate. All three adapters share one ListView,
 * and the ringtone adapter is shown first. Each button holds a ShowList bound to one adapter and
 * swaps that adapter into the list, so switching back reuses the same adapter object rather than
 * building a new one.
 */
package com.melbetor.snight.ring;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.melbetor.snight.ring.adapter.AlarmToneAdapter;
import com.melbetor.snight.ring.adapter.RingtoneAdapter;
import com.melbetor.snight.ring.adapter.SmsToneAdapter;
import com.melbetor.snight.ring.data.RingtoneCatalog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The three tone lists, one shown at a time: the buttons above the list switch between them.
 */
public class RingTones extends AppCompatActivity {

    ListView toneList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ringtones);
        toneList = findViewById(R.id.tone_list);
        // The ArrayList copies the titles, so the adapter's list is resizable and does not write
        // through to the catalog array that Arrays.asList wraps.
        BaseAdapter ringtones = new RingtoneAdapter(this, new ArrayList<String>(Arrays.asList(RingtoneCatalog.ringtoneTitles)));
        toneList.setAdapter(ringtones);
        findViewById(R.id.show_ringtones).setOnClickListener(new ShowList(ringtones));
        findViewById(R.id.show_alarm_tones).setOnClickListener(new ShowList(
                new AlarmToneAdapter(this, new ArrayList<String>(Arrays.asList(RingtoneCatalog.alarmTitles)))));
        findViewById(R.id.show_sms_tones).setOnClickListener(new ShowList(
                new SmsToneAdapter(this, new ArrayList<String>(Arrays.asList(RingtoneCatalog.smsTitles)))));
    }

    /**
     * Holds a single adapter fixed at construction; the click ignores which view fired it.
     */
    class ShowList implements View.OnClickListener {
        private final BaseAdapter adapter;

        ShowList(BaseAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            toneList.setAdapter(adapter);
        }
    }
}
