// Stand-in for the YouTube player API, which is not served: the result of a failed start.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SERVICE_MISSING
}
