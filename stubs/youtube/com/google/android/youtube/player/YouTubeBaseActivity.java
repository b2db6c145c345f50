// Stand-in for the YouTube Android Player API, which no registry serves: a plain Activity, so that
// activities holding a YouTubePlayerView extend it as they would the real one.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
