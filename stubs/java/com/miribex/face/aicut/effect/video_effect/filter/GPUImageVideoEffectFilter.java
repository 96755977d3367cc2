/* Stand-in for the app's GL video pipeline (a renderer, which doesn't run here): see README. */
package com.miribex.face.aicut.effect.video_effect.filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

/** Puts the still picture (background and cut-out, second input) over each video frame. */
public class GPUImageVideoEffectFilter extends GPUImageTwoInputFilter {
    static final String OVER = "varying highp vec2 textureCoordinate;\n"
            + "varying highp vec2 textureCoordinate2;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "void main() {\n"
            + "  lowp vec4 frame = texture2D(inputImageTexture, textureCoordinate);\n"
            + "  lowp vec4 picture = texture2D(inputImageTexture2, textureCoordinate2);\n"
            + "  gl_FragColor = vec4(mix(frame.rgb, picture.rgb, picture.a), 1.0);\n"
            + "}";

    public GPUImageVideoEffectFilter() {
        super(OVER);
    }
}
