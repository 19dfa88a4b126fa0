package core.player.streamingservice;

import android.media.MediaPlayer;
import android.os.Build;

/**
 * MediaPlayer that makes sure the player set by setNextMediaPlayer starts when this one completes,
 * also where the platform does not hand over by itself
 */
public class CompatMediaPlayer extends MediaPlayer implements MediaPlayer.OnCompletionListener {

    private MediaPlayer mNextPlayer;
    private OnCompletionListener mCompletionListener;

    public CompatMediaPlayer() {
        super.setOnCompletionListener(this);
    }

    @Override
    public void setNextMediaPlayer(MediaPlayer next) {
        mNextPlayer = next;
        if (Build.VERSION.SDK_INT >= 16)
            super.setNextMediaPlayer(next);
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mCompletionListener = listener;
    }

    @Override
    public void reset() {
        mNextPlayer = null;
        super.reset();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mNextPlayer != null && !mNextPlayer.isPlaying()) {
            mNextPlayer.start();
        }
        mNextPlayer = null;
        if (mCompletionListener != null) {
            mCompletionListener.onCompletion(this);
        }
    }
}
