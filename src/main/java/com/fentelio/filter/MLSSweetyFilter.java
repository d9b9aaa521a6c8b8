/*
 * Gives each frame a shadow overlay and a colour lookup in one pass of a three-sampler shader.
 * onFinishInited fetches both extra sampler locations once the base class has linked the program.
 * Each draw runs onPreDrawArrays, which calls getTextureIds to store the input texture and, on the
 * first draw after init, decode and upload both assets. The input is then bound to unit 0, the map
 * to unit 1 and the shadow to unit 2, matching the samplers inputImageTexture, inputImageTexture2
 * and inputImageTexture3.
 */
package com.fentelio.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.fentelio.util.TextureLoader;

import java.io.IOException;

public class MLSSweetyFilter extends MLSFilter{
    
    /**
     * Order matters: the shadow is blended in by its own alpha before the lookup, so the map sees
     * shaded colours. Each channel then reads its own map row, is scaled from black by 1.1, and
     * red and green lose 0.01, floored at 0. A mapped red of 0.6 becomes 0.66, then 0.65; a mapped
     * red of 0.005 becomes 0.0055, then clamps to 0.
     */
    private final static String FRAGMENT_SHADER_INKWELL ="" +
                "precision lowp float;" +
                "varying highp vec2 textureCoordinate;" +
                "uniform sampler2D inputImageTexture;" +
                "uniform sampler2D inputImageTexture2;" +
                "uniform sampler2D inputImageTexture3;" +
                "void main()" +
                "{" +
                    "\tvec3 texel = texture2D(inputImageTexture, textureCoordinate).rgb;" +

                    "\tvec4 bbTexel = texture2D(inputImageTexture3, textureCoordinate);" +
                    "\ttexel = mix(texel,bbTexel.rgb,bbTexel.a);" +

                    "\tvec3 mapped;" +
                    "\tmapped.r = texture2D(inputImageTexture2, vec2(texel.r, .16666)).r;" +
                    "\tmapped.g = texture2D(inputImageTexture2, vec2(texel.g, .5)).g;" +
                    "\tmapped.b = texture2D(inputImageTexture2, vec2(texel.b, .83333)).b;" +

                    "\tvec3 black = vec3(.0,.0,.0);" +
                    "float brightnessOffset = 1.1;" +
                    "\tmapped = vec3(mix(black,mapped,brightnessOffset));" +

                    "\thighp float redOffset = 0.01;" +
                    "\tmapped.r = mapped.r - redOffset;" +
                    "\tif(mapped.r<0.){" +
                    "\t\tmapped.r = 0.0;" +
                    "}" +
                    "\thighp float greenOffset = 0.01;" +
                    "\tmapped.g = mapped.g - greenOffset;" +
                    "\tif(mapped.g<0.){" +
                    "\t\tmapped.g = 0.0;" +
                    "}" +

                    "\tgl_FragColor = vec4(mapped,1.0);" +
                "}";

                
    /**
     * Decoded lookup map, kept across inits and decoded again only if null or recycled.
     */
    private Bitmap bitmap2;
    /**
     * Decoded shadow overlay, reused on the same terms as bitmap2.
     */
    private Bitmap bitmap3;
    /**
     * Slot 0 is the caller's texture, slot 1 the lookup map, slot 2 the shadow; a -1 slot is not
     * bound.
     */
    private int[] mTextureHandle = new int[3];
    /**
     * Uniform locations stay unset until onFinishInited runs against the linked program.
     */
    private int mGLUniformInputTextureHandle2;
    private int mGLUniformInputTextureHandle3;

    private Context mContext;

    public MLSSweetyFilter(Context context) {
        super(FRAGMENT_SHADER_INKWELL);
        mContext = context;
    }

    @Override
    protected void onFinishInited() {
        mGLUniformInputTextureHandle2 = GLES20.glGetUniformLocation(mGLProgramHandle, "inputImageTexture2");
        // Each name must match a sampler declared in the shader source above.
        mGLUniformInputTextureHandle3 = GLES20.glGetUniformLocation(mGLProgramHandle, "inputImageTexture3");
    }
    
    @Override
    protected void onPreDrawArrays(int textureID) {
        // Runs first so every slot is filled before any texture unit is bound.
        getTextureIds(textureID);
        //active texture 0 with image
        if(mTextureHandle[0] != -1){
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureHandle[0]);
            GLES20.glUniform1i(mGLUniformTextureHandle, 0);
        }

        //active texture 1 with map png
        if(mTextureHandle[1] != -1){
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureHandle[1]);
            GLES20.glUniform1i(mGLUniformInputTextureHandle2, 1);
        }
        
        //active texture 2 with shadow png
        if(mTextureHandle[2] != -1){
            // Unit 2 must agree with the value 2 passed to the sampler uniform, or the shader
            // samples the wrong texture.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureHandle[2]);
            GLES20.glUniform1i(mGLUniformInputTextureHandle3, 2);
        }
    }

    /* 
     * get texture handle 
     */
    public void getTextureIds(int textureID){
        
        // Called on every draw. Slot 0 takes the caller's input texture; maps load once per init.
        mTextureHandle[0] = textureID;
        if(mTexturesLoaded){
            return;
        }
        try {
            if(bitmap2 == null || bitmap2.isRecycled()){
                bitmap2 = BitmapFactory.decodeStream(mContext.getAssets().open("mlsimagefilter/newfilter/sweety.png"));
            }
            // Reset before the upload, so slot 1 is -1 going into TextureLoader.loadTexture.
            mTextureHandle[1] = -1;
            mTextureHandle[1] = TextureLoader.loadTexture(bitmap2,mTextureHandle[1],true);
            
            // Each bitmap is decoded once and reused; only a missing or recycled one is decoded
            // again. If the first asset fails to open, this step is skipped and slot 2 keeps its
            // previous value; the next draw tries again.
            if(bitmap3 == null || bitmap3.isRecycled()){
                bitmap3 = BitmapFactory.decodeStream(mContext.getAssets().open("mlsimagefilter/newfilter/shadow.png"));
            }
            mTextureHandle[2] = -1;
            mTextureHandle[2] = TextureLoader.loadTexture(bitmap3,mTextureHandle[2],true);
            // Set only after both uploads succeed, so an exception on either asset makes the next
            // draw retry.
            mTexturesLoaded = true;
            
        } catch (IOException e) {
            // The exception is only logged, so drawing goes on with whatever the slots held
            // before.
            e.printStackTrace();
        }
    }
    
}
