package com.melbetor.snight.ring.adapter;

import static com.melbetor.snight.ring.data.RingtoneCatalog.currentPlayer;
import static com.melbetor.snight.ring.data.RingtoneCatalog.smsResIds;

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
import com.melbetor.snight.ring.SETSMSTONE;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Same structure as the other tone adapters, but previews SMS tones and opens SETSMSTONE.
 */
public class SmsToneAdapter extends BaseAdapter {

    /**
     * Last row view from getView; required before loadAd or any click handler runs.
     */
    View view;
    LayoutInflater inflater;
    ImageView selectedImage;

    public Boolean enabled = false;
    int clickedPosition = 0;
    ArrayList<String> items;//알림음 제목

    public int position;
    Context context;

    /**
     * Replaced each time a new row is inflated.
     */
    public InterstitialAd adInterstitial;

    /**
     * One check flag per title, fixed at the item count given to the constructor.
     */
    private boolean[] checkedStates; // 체크 상태를 저장하는 배열

    public SmsToneAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        checkedStates = new boolean[items.size()]; // 아이템 개수만큼 체크 상태 배열 초기화
        Arrays.fill(checkedStates, false); // 처음에는 모든 아이템이 체크되지 않은 상태
    }

    public void loadAd() { // 광고를 로드하는 메서드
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

            holder = new ViewHolder();

            // Issues an ad request for every inflated row.
            loadAd();

            holder.title = (TextView) view.findViewById(R.id.title);
            holder.initial = (TextView) view.findViewById(R.id.initial);

            holder.checkIcon = (ImageView) view.findViewById(R.id.check_icon);
            holder.settingButton = (ImageView) view.findViewById(R.id.setting_button);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.checkIcon.setImageResource(checkedStates[position] ? R.drawable.check_on2 : R.drawable.check_off);
        holder.title.setText(items.get(position));

        // Shows the last two characters, e.g. "Tone 07" gives "07"; a title shorter than two
        // characters throws.
        holder.initial.setText(String.valueOf(items.get(position).substring(items.get(position).length()-2)));

        // 설정 화살표 클릭 시 해당 페이지로 넘어가는 이벤트처리
        holder.checkIcon.setTag(position);
        holder.settingButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (currentPlayer != null) {
                    currentPlayer.release();
                }
                // The activity starts whether or not an ad was shown.
                if (adInterstitial.isLoaded()) { // 광고가 준비되었는지 확인
                    adInterstitial.show(); // 광고를 보여줍니다.
                }
                SmsToneAdapter.this.position = position;

                Intent viewIntent = new Intent(SmsToneAdapter.this.view.getContext(), SETSMSTONE.class);
                // SETSMSTONE reads the index under the key "position".
                viewIntent.putExtra("position", SmsToneAdapter.this.position);
                SmsToneAdapter.this.view.getContext().startActivity(viewIntent);
            }
        });

        // 라디오버튼 이벤트처리
        holder.checkIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Releases the shared preview and clears the old icon so only one tone is active.
                if (currentPlayer != null) {
                    currentPlayer.release();//실행중이던 벨소리 초기화
                    if (selectedImage != null) {
                        selectedImage.setImageResource(R.drawable.check_off);
                    }
                }
                // Index comes from the icon tag, updated on every bind.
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
                    // smsResIds must match items in order and length, or playback uses the wrong
                    // sound or the index throws.
                    currentPlayer = MediaPlayer.create(SmsToneAdapter.this.view.getContext(), smsResIds[clickedPosition]);//클릭된 position의 벨소리를 불러오기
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
