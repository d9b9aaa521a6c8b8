/*
 * Adjusts each frame's saturation, brightness and contrast with fixed constants in a
 * single-texture shader; every draw binds the caller's texture to unit 0 and nothing else.
 */
package com.fentelio.filter;

import android.content.Context;
import android.opengl.GLES20;

public class MLSParameterTestFilter extends MLSFilter{
    
    /**
     * Trace for a mid-grey 0.5: the weights sum to 1.0, so luminance is 0.5, minus 0.1 gives a
     * target of 0.4. Mixing by 1.05 gives 0.4 + 1.05 × 0.1 = 0.505, and contrast 1.2 around 0.5
     * gives 0.5 + 1.2 × 0.005 = 0.506.
     */
    private final static String FRAGMENT_SHADER_WARM ="" +
                "precision lowp float;" +
                "varying highp vec2 textureCoordinate;" +
                "uniform sampler2D inputImageTexture;" +
                "void main()" +
                "{" +
                "\tconst vec3 luminanceWeight = vec3(0.2125,0.7154,0.0721);" +
                "\tvec3 texel = texture2D(inputImageTexture, textureCoordinate).rgb;" +

                "\tfloat brightness = 0.1;" +
                "\tfloat luminance = dot(texel,luminanceWeight);" +
                "\tluminance = luminance-brightness;" +
                "\tvec3 target = vec3(luminance);" +
                "\ttexel = mix(target,texel,1.05);" +

                "\tfloat contrast = 1.2;" +
                "\tvec3 target2 = vec3(0.5,0.5,0.5);" +
                "\tgl_FragColor = vec4(mix(target2,texel,contrast), 1.0);" +
                "}";
    
    
    /**
     * A single slot that ends each getTextureIds call holding the caller's texture id.
     */
    private int[] mTextureHandle = new int[1];

    public MLSParameterTestFilter(Context context) {
        super(FRAGMENT_SHADER_WARM);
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

        GLES20.glGenTextures(1, mTextureHandle, 0);
        
        mTextureHandle[0] = textureID;
    }
    
}
