package app.album;

import android.content.Context;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * Plays one video file (a plain file path or URI) in a PlayerView with ExoPlayer. The player lives
 * from play to savePositionAndRelease; the position is kept between them, so playback goes on
 * where it stopped.
 */
public class VideoPlayer {

    private final String path;

    private ExoPlayer player;

    private long position;

    public VideoPlayer(Context context, String path) {
        this.path = path;
    }

    public void play(Context context, PlayerView playerView) {
        if (player == null) {
            player = new ExoPlayer.Builder(context).build();
            player.setMediaItem(MediaItem.fromUri(path));
            player.prepare();
            player.seekTo(position);
        }
        playerView.setPlayer(player);
        player.setPlayWhenReady(true);
    }

    public void savePositionAndRelease() {
        if (player != null) {
            position = player.getCurrentPosition();
        }
        release();
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
