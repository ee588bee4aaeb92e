/*
 * Starts MediaScanService and polls its static found count and finished flag every 100 ms until
 * the scan ends, then shows the done button. Leaving with back before the scan ends needs
 * confirmation.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.popup.ConfirmDialogFragment;
import com.prisario.music.service.MediaScanService;

/**
 * Starts the scan and follows it; back during the scan asks whether to stop it.
 */
public class ScanMusicActivity extends BaseActivity implements View.OnClickListener {
    private final Handler handler = new Handler();
    private TextView stateView;
    private TextView countView;
    private View doneButton;
    /**
     * Reposts itself until the scan finishes, so polling stops on its own once the done state is
     * shown.
     */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            countView.setText(getString(R.string.scan_found, MediaScanService.getFound()));
            if (MediaScanService.isFinished()) {
                stateView.setText(R.string.done);
                doneButton.setVisibility(View.VISIBLE);
            } else {
                handler.postDelayed(this, 100);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        stateView = (TextView) findViewById(R.id.scan_state);
        countView = (TextView) findViewById(R.id.scan_count);
        doneButton = findViewById(R.id.scan_done);
        doneButton.setOnClickListener(this);
        stateView.setText(R.string.scanning);
        startService(new Intent(this, MediaScanService.class));
        // Called directly so the count appears at once instead of after the first 100 ms.
        progress.run();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending poll so it never touches the views after destroy.
        handler.removeCallbacks(progress);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (MediaScanService.isFinished()) {
            super.onBackPressed();
        } else {
            // Until the scan finishes, back opens a ConfirmDialogFragment instead of leaving.
            ConfirmDialogFragment.createForMode(2).show(getFragmentManagerCompat(), null);
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
