/*
 * Side menu of the main screen: each entry first closes the menu, then switches ActivityMain's
 * page, opens another screen, shows the sleep or exit flow, or shares the app. The three page
 * entries are highlighted by updateTabs, which onCreateView seeds from the activity's current
 * page. A SleepTimerHandler, made in the constructor, redraws the remaining sleep time from the
 * end time stored in MusicSortSettings; onCreateView and setSleepTimer start it, and onDestroyView
 * stops it. The activity is cast to ActivityMain on every click and while building the view, so
 * this fragment only works inside it.
 */
package com.prisario.music.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.adv.AdManager;
import com.prisario.music.activity.ActivityMain;
import com.prisario.music.activity.EqualizerActivity;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.activity.SettingActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.model.equalizer.EqualizerManager;
import com.prisario.music.popup.SleepDialog;
import com.prisario.music.util.MusicSortSettings;
import com.prisario.music.service.MediaScanService;
import com.prisario.music.service.MusicPlayService;
import com.lb.library.AndroidUtil;

public class MoreMenuFragment extends BaseFragment implements View.OnClickListener {
    private View libraryItem;
    private TextView libraryText;
    private ImageView libraryImage;
    private View nowPlayingItem;
    private TextView nowPlayingText;
    private ImageView nowPlayingImage;
    private View playlistItem;
    private TextView playlistText;
    private ImageView playlistImage;
    /**
     * Written by SleepTimerHandler on each tick, so it is only usable between onCreateView and
     * onDestroyView.
     */
    TextView sleepSurplusTime;
    /**
     * Any message it receives redraws the countdown; this fragment only posts code 0, which is the
     * code onDestroyView removes.
     */
    private Handler sleepHandler;

    public MoreMenuFragment() {
        this.sleepHandler = new SleepTimerHandler(this);
    }

    /**
     * Highlights one page entry (0 library, 1 now playing, 2 playlist) in the theme color and
     * shows the others in the secondary text color; for example, i = 2 sets the colored playlist
     * icon and themed playlist text, and gray icons for the other two.
     */
    private void updateTabs(int i) {
        if (i != 1) {
            int themeColor = this.activity.getResources().getColor(R.color.color_theme);
            int textColor = this.activity.getResources().getColor(R.color.color_text_2);
            this.libraryImage.setImageResource(i == 0 ? R.drawable.slidingmenu_library : R.drawable.slidingmenu_library_g);
            this.nowPlayingImage.setImageResource(i == 1 ? R.drawable.slidingmenu_nowplaying : R.drawable.slidingmenu_nowplaying_g);
            this.playlistImage.setImageResource(i == 2 ? R.drawable.slidingmenu_playlist : R.drawable.slidingmenu_playlist_g);
            this.libraryText.setTextColor(i == 0 ? themeColor : textColor);
            this.nowPlayingText.setTextColor(i == 1 ? themeColor : textColor);
            this.playlistText.setTextColor(i == 2 ? themeColor : textColor);
        }
    }

    /**
     * Zero minutes cancels the timer by storing 0 as both end time and minutes. Any other value
     * sets the end time to now plus the minutes in milliseconds, e.g. 30 minutes gives now +
     * 1,800,000 ms, and posts a message so the countdown shows at once. Either way a toast
     * confirms the choice and the minutes are sent to the service with the sleep action.
     */
    public final void setSleepTimer(int minutes) {
        String message;
        if (minutes == 0) {
            message = getString(R.string.sleep_close);
            MusicSortSettings.getInstance().setSleepEndTime(0L);
            MusicSortSettings.getInstance().setSleepMinutes(0);
        } else {
            MusicSortSettings.getInstance().setSleepEndTime(System.currentTimeMillis() + minutes * 60 * 1000);
            this.sleepHandler.sendEmptyMessage(0);
            MusicSortSettings.getInstance().setSleepMinutes(minutes);
            message = getString(R.string.sleep_mode_tips, String.valueOf(minutes));
        }
        Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
        MusicPlayService.sendActionWithValue(this.activity, "opraton_action_sleep", minutes);
    }

    @Override
    public void onClick(View view) {
        ((ActivityMain) this.activity).closeMenu();
        switch (view.getId()) {
            case R.id.slidingmenu_equalizer:
                EqualizerManager.getInstance();
                AndroidUtil.start(activity, EqualizerActivity.class);
                return;
            case R.id.slidingmenu_library:
                updateTabs(0);
                ((ActivityMain) this.activity).showPage(0);
                return;
            case R.id.slidingmenu_nowplaying:
                updateTabs(1);
                ((ActivityMain) this.activity).showPage(1);
                return;
            case R.id.slidingmenu_playlist:
                updateTabs(2);
                ((ActivityMain) this.activity).showPage(2);
                return;
            case R.id.slidingmenu_scan:
                MediaScanService.resetScan();
                AndroidUtil.start(activity, ScanMusicActivity.class);
                return;
            case R.id.slidingmenu_setting:
                AndroidUtil.start(activity, SettingActivity.class);
                return;
            case R.id.slidingmenu_exit:
                // Closing the activities is left to the ad manager, which gets ExitRunnable as the
                // action to run after the exit ad.
                AdManager.getInstance().showExitAd(activity, new ExitRunnable(this));
                return;
            case R.id.slidingmenu_sleep:
                // The child fragment manager attaches the sleep dialog under this fragment rather
                // than under the activity.
                SleepDialog.newInstance().show(getChildFragmentManager(), "sleep");
                return;
            case R.id.slidingmenu_share:
                String subject = activity.getString(R.string.slidingmenu_share);
                // The share text is the share message followed by the app's store page address
                // built from the package name.
                String message = activity.getString(R.string.share_message) + "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, message);
                // The send intent gets NEW_TASK and is wrapped in a chooser titled with the
                // subject.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(Intent.createChooser(intent, subject));
                return;
            default:
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.main_fragment_more, null);
        this.libraryItem = view.findViewById(R.id.slidingmenu_library);
        this.nowPlayingItem = view.findViewById(R.id.slidingmenu_nowplaying);
        this.playlistItem = view.findViewById(R.id.slidingmenu_playlist);
        this.libraryText = (TextView) this.libraryItem.findViewById(R.id.slidingmenu_library_text);
        this.nowPlayingText = (TextView) this.nowPlayingItem.findViewById(R.id.slidingmenu_nowplaying_text);
        this.playlistText = (TextView) this.playlistItem.findViewById(R.id.slidingmenu_playlist_text);
        this.libraryImage = (ImageView) this.libraryItem.findViewById(R.id.slidingmenu_library_image);
        this.nowPlayingImage = (ImageView) this.nowPlayingItem.findViewById(R.id.slidingmenu_nowplaying_image);
        this.playlistImage = (ImageView) this.playlistItem.findViewById(R.id.slidingmenu_playlist_image);
        this.libraryItem.setOnClickListener(this);
        this.nowPlayingItem.setOnClickListener(this);
        this.playlistItem.setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_scan).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_equalizer).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_setting).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_exit).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_sleep).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_share).setOnClickListener(this);
        this.sleepSurplusTime = (TextView) view.findViewById(R.id.slidingmenu_sleep_surplus_time);
        // Draws the countdown, or the close text, as soon as the view exists; the handler keeps
        // reposting itself while time remains.
        this.sleepHandler.sendEmptyMessage(0);
        // Seeds the highlight from the page the activity already shows.
        updateTabs(((ActivityMain) this.activity).getCurrentPage());
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown before the view goes, since the handler writes to sleepSurplusTime,
        // which belongs to that view.
        this.sleepHandler.removeMessages(0);
        super.onDestroyView();
    }
}
