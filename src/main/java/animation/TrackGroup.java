/*
 * Holds the optional tracks for one animated element; a null field means that track is absent, and
 * the group starts enabled at speed 1.0.
 */
package animation;

import geometry.AffineMatrix;
import geometry.Vector2;
import app.render.FrameRenderer;

public class TrackGroup {
    public VisibilityTrack visibilityTrack = null;
    public AlphaTrack alphaTrack = null;
    public TranslateTrack translateTrack = null;
    public RotateTrack rotateTrack = null;
    public ScaleTrack scaleTrack = null;
    public Vector2 colorTrack = null;
    public AffineMatrix currentTransform = null;
    public boolean enabled = true;
    public float speed = 1.0f;
    public FrameRenderer pathTrack = null;
}
