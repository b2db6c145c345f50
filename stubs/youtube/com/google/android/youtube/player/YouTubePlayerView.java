// Stand-in for the YouTube Android Player API: it plays nothing, and shows the id of the cued video
// as text, so a person can see which trailer was handed to the player.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            @Override
            public void setPlayerStyle(PlayerStyle style) {
            }

            @Override
            public void cueVideo(String videoId) {
                setText("YouTube: " + videoId);
            }

            @Override
            public void release() {
                setText("");
            }
        }, false);
    }
}
