/*
 * Backs a RecyclerView of preview videos, one row per raw resource id, and lets the user pick one.
 * The picked position lives in selectedPosition and is stored under "selv" in the "MyPref"
 * preferences, and the constructor restores it. Each bind loads the row's video into its
 * EasyVideoPlayer and paints the picked row green. A tap on the row or on its select button stores
 * the new position and rebinds every row. The select button also shows a Facebook interstitial
 * once one has loaded.
 */
package evriro.videocalling.liveprank.Receiver;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.crashlytics.android.a.b;
import com.crashlytics.android.a.m;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import evriro.videocalling.liveprank.EasyVideo.EasyVideoPlayer;
import evriro.videocalling.liveprank.R;

public class VideoListAdapter extends RecyclerView.Adapter {

    /**
     * Index into resourceIds of the chosen video. A stored value outside the array's range leaves
     * every row white.
     */
    int selectedPosition = 0;
    Integer[] resourceIds;
    Activity activity;
    SharedPreferences prefs;

    private InterstitialAd interstitialAd;
    private static final String TAG = "evriro.videocalling.liveprank.Receiver.VideoListAdapter";

    public VideoListAdapter(Activity activity, Integer[] resourceIds) {
        this.resourceIds = resourceIds;
        this.activity = activity;
        this.prefs = activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        selectedPosition = prefs.getInt("selv", 0);

        // loadAd() runs once here, and onInterstitialDismissed calls it again.
        interstitialAd = new InterstitialAd(activity, activity.getString(R.string.bet_set));
        // onError and the other callbacks do nothing, and loadAd is called only in the constructor
        // and after a dismissal.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) { }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            interstitialAd.loadAd();

            }
        });


        interstitialAd.loadAd();

    }

    @Override
    public int getItemCount() {
        return resourceIds.length;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createVideoHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Every holder comes from createVideoHolder, so this cast holds for each row.
        bindVideo((VideoViewHolder) viewHolder, i);
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        EasyVideoPlayer videoPlayer;
        LinearLayout container;
        ImageView selectButton;
        CardView cardView;

        public VideoViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.card_view);
            videoPlayer = view.findViewById(R.id.videoView);
            container = view.findViewById(R.id.ll);
            selectButton = view.findViewById(R.id.select);
        }
    }

    /**
     * Inflates the row without attaching it, because RecyclerView adds it to parent itself.
     * viewType is ignored since every row uses the same layout.
     */
    public VideoViewHolder createVideoHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.display_save_video, parent, false);
        return new VideoViewHolder(v);
    }

    public void bindVideo(VideoViewHolder videoViewHolder, int position) {
        // Holders are recycled, so the player is reset before it takes the new position's source.
        videoViewHolder.videoPlayer.reset();
        // Addresses the raw resource by its integer id after "/raw/" in an android.resource Uri
        // under this app's package.
        Uri uri = Uri.parse("android.resource://" + activity.getPackageName() + "/raw/" + resourceIds[position]);
        videoViewHolder.videoPlayer.setSource(uri);
        // Both views carry the position as a tag, so a click reads the position this view was last
        // bound to.
        videoViewHolder.container.setTag(position);
        videoViewHolder.selectButton.setTag(position);
        videoViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("selv", position);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so a later constructor reads the new choice.
                editor.apply();
                selectedPosition = position;
                // Rebinds all rows, so the previously picked row turns white and the new one turns
                // green.
                notifyDataSetChanged();
            }
        });
        // Same as the container click, plus an event log and the interstitial when one is
        // loaded.
        videoViewHolder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("selv", position);
                editor.apply();
                selectedPosition = position;
                notifyDataSetChanged();

                b.c().a(new m()
                        .b("Girl Selected")
                        .c("Clicks")
                        .a("AS7")
                        .a("Sel Video", "Video " +  position));
                // Shows only an ad that has already loaded. Otherwise the click just saves the
                // selection.
                if(interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }
            }
        });

        // Both branches set the container and card colors, so a recycled holder never keeps
        // another row's highlight.
        if(selectedPosition == position) {
            videoViewHolder.container.setBackgroundColor(Color.parseColor("#00ed0b"));
            videoViewHolder.cardView.setCardBackgroundColor(Color.parseColor("#00ed0b"));
        } else {
            videoViewHolder.container.setBackgroundColor(Color.parseColor("#ffffff"));
            videoViewHolder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
        }
    }
}
