/*
 * Records one brush stroke both as a Path for drawing and as a list of the raw points, along with
 * the stroke's add/erase mode, its edge mode and its width. reset clears the path and the points
 * together so that the two never drift apart.
 */
package com.miribex.face.aicut.effect.manual;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/** One brush stroke on the mask: its mode (1 add, else erase), edge (1 hard, 2 soft) and width. */
public class TouchPath extends Path {
    private int pathMode = 1;
    private int edgeMode = 1;
    private float strockWidth;
    /**
     * Filled only through addPoint; Path segments added directly do not appear here.
     */
    private final List<PointF> points = new ArrayList<>();

    public int getPathMode() {
        return pathMode;
    }

    public void setPathMode(int pathMode) {
        this.pathMode = pathMode;
    }

    public int getEdgeMode() {
        return edgeMode;
    }

    public void setEdgeMode(int edgeMode) {
        this.edgeMode = edgeMode;
    }

    public float getStrockWidth() {
        return strockWidth;
    }

    public void setStrockWidth(float strockWidth) {
        this.strockWidth = strockWidth;
    }

    public void addPoint(float x, float y) {
        points.add(new PointF(x, y));
    }

    public List<PointF> getPoints() {
        // Returns the live list, so callers share the stroke's own points.
        return points;
    }

    @Override
    public void reset() {
        super.reset();
        points.clear();
    }
}
