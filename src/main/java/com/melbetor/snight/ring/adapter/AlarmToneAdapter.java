/*
 * Lists alarm tone titles as rows that each show the title, its first character, a check icon and
 * a settings button. Tapping a check icon releases the tone held in the shared static
 * currentPlayer and toggles that row in checkedStates. If the row ends up checked, it plays the
 * matching entry of alarmTones, so at most one row is checked at a time. Tapping the settings
 * button stops playback, shows the interstitial if it has loaded, and opens SETALARMTONE with the
 * row index as the "position" extra. A new interstitial is requested each time a row is inflated
 * rather than recycled.
 */
package com.melbetor.snight.ring.adapter;

import static com.melbetor.snight.ring.data.RingtoneCatalog.alarmTones;
import static com.melbetor.snight.ring.data.RingtoneCatalog.currentPlayer;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.melbetor.snight.ring.R;
import com.melbetor.snight.ring.SETALARMTONE;

import java.util.ArrayList;
import java.util.Arrays;

public class AlarmToneAdapter extends BaseAdapter {

    /**
     * Holds the last row returned by getView; loadAd and both listeners take their context from
     * it.
     */
    View view;
    LayoutInflater inflater;
    /**
     * Icon of the row tapped last, reset to check_off when a playing tone is released.
     */
    ImageView selectedImage;
    public Boolean enabled = false;
    /**
     * Index of the row tapped last; it starts at 0, so a first tap on another row clears row 0,
     * which is still false.
     */
    int clickedPosition = 0;
    ArrayList<String> items;//알람 제목
    public int position;
    Context context;
    /**
     * Sized from items once in the constructor, so items must not grow afterwards or getView
     * indexes past its end.
     */
    private boolean[] checkedStates; // 체크 상태를 저장하는 배열

    /**
     * Each newly inflated row replaces it.
     */
    public InterstitialAd adInterstitial;

    public AlarmToneAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        checkedStates = new boolean[items.size()]; // 아이템 개수만큼 체크 상태 배열 초기화
        Arrays.fill(checkedStates, false); // 처음에는 모든 아이템이 체크되지 않은 상태
    }

    /**
     * Reads view, so it may run only after getView has assigned it.
     */
    public void loadAd() {
        adInterstitial = new InterstitialAd(view.getContext());
        adInterstitial.setAdUnitId(view.getContext().getResources().getString(R.string.admob_zsInterstitial));

        AdRequest adRequest = new AdRequest.Builder().build();

        adInterstitial.loadAd(adRequest);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.setting_listview_item, null);

            loadAd();

            holder = new ViewHolder();

            holder.title = (TextView) view.findViewById(R.id.title);
            holder.initial = (TextView) view.findViewById(R.id.initial);

            holder.checkIcon = (ImageView) view.findViewById(R.id.check_icon);
            holder.settingButton = (ImageView) view.findViewById(R.id.setting_button);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Recycled rows still show the previous row's icon, so it is set from checkedStates on
        // every bind.
        holder.checkIcon.setImageResource(checkedStates[position] ? R.drawable.check_on2 : R.drawable.check_off);
        holder.title.setText(items.get(position));

        String str = items.get(position);
        // Each title must be non-empty, since charAt(0) throws on an empty string.
        char start = str.charAt(0);
        holder.initial.setText(String.valueOf(start));

        // 알람설정 화살표 클릭 시 해당 페이지로 넘어가는 이벤트처리
        holder.checkIcon.setTag(position);
        holder.settingButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (currentPlayer != null) {
                    currentPlayer.release();
                }
                // If the ad has not loaded yet, the settings page opens without it.
                if (adInterstitial.isLoaded()) { // 광고가 준비되었는지 확인
                    adInterstitial.show(); // 광고를 보여줍니다.
                }
                AlarmToneAdapter.this.position = position;

                Intent viewIntent = new Intent(AlarmToneAdapter.this.view.getContext(), SETALARMTONE.class);

                viewIntent.putExtra("position", AlarmToneAdapter.this.position);
                AlarmToneAdapter.this.view.getContext().startActivity(viewIntent);

            }
        });

        // 라디오버튼 이벤트처리
        holder.checkIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (currentPlayer != null) {
                    currentPlayer.release();//실행중이던 벨소리 초기화
                    if (selectedImage != null) {
                        selectedImage.setImageResource(R.drawable.check_off);
                    }
                }
                // For example, with row 2 playing, a tap on row 5 gives previous=2 and clicked=5,
                // clears row 2 and toggles row 5 to true, so row 5 plays. A second tap on row 5
                // toggles it back to false and nothing plays.
                int previousPosition = clickedPosition;
                clickedPosition = (Integer) view.getTag();
                if (previousPosition != clickedPosition) {
                    checkedStates[previousPosition] = false; // the row that was playing is unchecked too
                }
                checkedStates[clickedPosition] = !checkedStates[clickedPosition]; // 상태 토글
                selectedImage = (ImageView) view;
                selectedImage.setImageResource(checkedStates[clickedPosition] ? R.drawable.check_on2 : R.drawable.check_off);
                // The rows on screen are bound again from checkedStates: after a scroll the icon
                // cleared above may show another row, and the row that was playing another view.
                notifyDataSetChanged();
                if (checkedStates[clickedPosition]) {//체크박스가 On상태일 때
                    // alarmTones must match items in order and length, or the wrong tone plays or
                    // the index throws.
                    currentPlayer = MediaPlayer.create(AlarmToneAdapter.this.view.getContext(), alarmTones[clickedPosition]);//클릭된 position의 벨소리를 불러오기
                    currentPlayer.start();
                }
            }
        });
        return view;
    }

    //뷰타입 정의
    public static class ViewHolder {
        public TextView title;
        public TextView initial;
        public ImageView checkIcon;
        public ImageView settingButton;
    }
}
