/* Stand-in for the app's GL video pipeline (a renderer, which doesn't run here): see README. */
package com.miribex.face.aicut.effect.video_effect.render;

public class MovieRenderer {
    /** Where a video path points: into the app's assets, or to a file. */
    public enum VideoLocationType {
        Asset, SDCard
    }
}
