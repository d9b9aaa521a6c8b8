/*
 * Renders each frame in grey with a single-texture shader; every draw binds only the caller's
 * texture to unit 0, so no extra samplers, assets or uniform lookups are needed.
 */
package com.fentelio.filter;

import android.content.Context;
import android.opengl.GLES20;

public class MLSMonochromeFilter extends MLSFilter{
    
    /**
     * Trace: contrast 1.0 leaves the texel as it is, the mix with weight 0.0 returns the grey
     * target outright, and the mix from black by 1.2 scales it up. White input gives luminance
     * 0.4125+0.1154+0.3721 = 0.9 and output 1.08, clamped to 1.0 in a normalized colour buffer.
     */
    private final static String FRAGMENT_SHADER_INKWELL ="" +
            "precision lowp float;" +
            "varying highp vec2 textureCoordinate;" +
            "uniform sampler2D inputImageTexture;" +

            "void main()" +
            "{" +

                "\tconst vec3 luminanceWeight = vec3(0.4125,0.1154,0.3721);" +
                "\tvec3 texel = texture2D(inputImageTexture, textureCoordinate).rgb;" +
                "\tfloat contrast = 1.0;" +
                "\tvec3 target2 = vec3(0.5,0.5,0.5);" +
                "\ttexel = mix(target2,texel,contrast);" +
                "\tfloat luminance = dot(texel,luminanceWeight);" +
                "\tluminance = luminance;" +
                "\tvec3 target = vec3(luminance,luminance,luminance);" +
                "\ttexel = mix(target,texel,0.0);" +

                "\tvec3 black = vec3(.0,.0,.0);" +
                "float brightnessOffset = 1.2;" +
                "\ttexel = vec3(mix(black,texel,brightnessOffset));" +

                "\tgl_FragColor = vec4(texel, 1.0);" +
            "}";
            
    /**
     * One slot only, overwritten with the caller's id on each draw.
     */
    private int[] mTextureHandle = new int[1];

    private Context mContext;

    public MLSMonochromeFilter(Context context) {
        super(FRAGMENT_SHADER_INKWELL);
        mContext = context;
    }
    
    @Override
    protected void onPreDrawArrays(int textureID) {
        getTextureIds(textureID);
        //active texture 0 with image
        if(mTextureHandle[0] != -1){
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureHandle[0]);
            GLES20.glUniform1i(mGLUniformTextureHandle, 0);
        }
    }

    /* 
     * get texture handle 
     */
    public void getTextureIds(int textureID){
        
        // Only the caller's input texture is sampled, so no texture name is generated here.
        mTextureHandle[0] = textureID;
    }
    
}
