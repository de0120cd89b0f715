/*
 * Plays the video whose path arrives in the "path" intent extra, tying a VideoPlayer to the
 * activity lifecycle. The player is created once in initViews, handed the PlayerView on every
 * resume, asked to save its position and release on every pause, and released on destroy.
 */
package me.solvoro.album.mvp.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.exoplayer2.ui.PlayerView;

import me.solvoro.album.R;
import me.solvoro.album.mvp.base.CommonActivity;

import app.album.VideoPlayer;

public class VideoPlayActivity extends CommonActivity {

    @BindView(R.id.playerView)
    public PlayerView playerView;

    public String videoPath;

    public VideoPlayer player;

    @Override
    public int getLayoutId() {
        // The black window background is set as a side effect of returning the layout id.
        getWindow().setBackgroundDrawable(new ColorDrawable(0xFF000000));
        return R.layout.activity_video_play;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setupStatusBar(0, 0, false);
        videoPath = getIntent().getStringExtra("path");

        player = new VideoPlayer(this, videoPath);
    }

    @OnClick(R.id.imageViewBack)
    public void onClick(View view) {
        onBackPressed();
    }

    @Override
    public void onDestroy() {
        player.release();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every pause releases the player after saving its position, and the matching onResume
        // calls play again on the same VideoPlayer instance.
        player.savePositionAndRelease();
    }

    @Override
    public void onResume() {
        super.onResume();
        player.play(this, playerView);
    }
}
