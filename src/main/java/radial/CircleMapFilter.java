package radial;

import android.graphics.PointF;

/** A radial map with a soft-edged circle: the map's ends hold inside min and outside max. */
public class CircleMapFilter extends RadialMapFilter {
    public CircleMapFilter(PointF center, float min, float max) {
        super("smoothstep(minDistance, maxDistance, distance(textureCoordinate, center))", center, min, max);
    }
}
