// Stand-in for the YouTube Android Player API: the reason an initialization failed. The stand-in
// player never fails, so it only names the type the listener receives.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    INTERNAL_ERROR
}
