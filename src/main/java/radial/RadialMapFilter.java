package radial;

import android.graphics.PointF;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageMixBlendFilter;

/**
 * Colours the picture by a map picture read along the distance from a centre: the map's left edge
 * at distance min, its right edge from max on.
 */
public class RadialMapFilter extends GPUImageMixBlendFilter {
    private static final String SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform lowp float mixturePercent;\n"
            + "uniform highp vec2 center;\n"
            + "uniform highp float minDistance;\n"
            + "uniform highp float maxDistance;\n"
            + "void main() {\n"
            + "  lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "  highp float d = RAMP;\n"
            + "  lowp vec4 map = texture2D(inputImageTexture2, vec2(d, 0.5));\n"
            + "  gl_FragColor = vec4(mix(color.rgb, color.rgb * map.rgb, mixturePercent), color.a);\n"
            + "}";
    private final PointF center;
    private final float min, max;

    public RadialMapFilter(PointF center, float min, float max) {
        this("clamp((distance(textureCoordinate, center) - minDistance) / (maxDistance - minDistance), 0.0, 1.0)",
                center, min, max);
    }

    /** With the ramp from the distance to the map position, as GLSL. */
    protected RadialMapFilter(String ramp, PointF center, float min, float max) {
        super(SHADER.replace("RAMP", ramp), 1f);
        this.center = center;
        this.min = min;
        this.max = max;
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloatVec2(GLES20.glGetUniformLocation(getProgram(), "center"), new float[]{center.x, center.y});
        setFloat(GLES20.glGetUniformLocation(getProgram(), "minDistance"), min);
        setFloat(GLES20.glGetUniformLocation(getProgram(), "maxDistance"), max);
    }
}
