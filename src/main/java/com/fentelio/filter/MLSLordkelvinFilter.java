/*
 * Recolours each frame through a per-channel lookup map: the shader uses each input channel as the
 * x coordinate into a second texture and writes back that texture's matching channel. The base
 * filter builds the program, after which onFinishInited fetches the map sampler's location. On
 * every draw onPreDrawArrays first calls getTextureIds, which stores the input texture and, on the
 * first draw after init, decodes and uploads the map asset. It then binds the input to unit 0 and
 * the map to unit 1.
 */
package com.fentelio.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.fentelio.util.TextureLoader;

import java.io.IOException;

public class MLSLordkelvinFilter extends MLSFilter{
    
    /**
     * The map is always sampled on the row at y 0.5, so only that line of the image matters; an
     * input red of 0.25 becomes the red of the map pixel a quarter of the way across.
     */
    private final static String FRAGMENT_SHADER_KELVIN ="" +
                "precision lowp float;" +
                "varying highp vec2 textureCoordinate;" +
                "uniform sampler2D inputImageTexture;" +
                "uniform sampler2D inputImageTexture2;" +
                "void main()" +
                "{" +
                    "\tvec3 texel = texture2D(inputImageTexture, textureCoordinate).rgb;" +
                    "\tvec2 lookup;" +
                    "\tlookup.y = .5;" +
                    "\tlookup.x = texel.r;" +
                    "\ttexel.r = texture2D(inputImageTexture2, lookup).r;" +
                    "\tlookup.x = texel.g;" +
                    "\ttexel.g = texture2D(inputImageTexture2, lookup).g;" +
                    "\tlookup.x = texel.b;" +
                    "\ttexel.b = texture2D(inputImageTexture2, lookup).b;" +
                    "\tgl_FragColor = vec4(texel, 1.0);" +
                "}";

    
                
    /**
     * Kept across inits, so a later upload reuses the decoded bitmap unless it has been recycled.
     */
    private Bitmap bitmap2;
    /**
     * Slot 0 holds the caller's input texture, slot 1 the uploaded map; a slot holding -1 is not
     * bound in onPreDrawArrays.
     */
    private int[] mTextureHandle = new int[2];
    private int mGLUniformInputTextureHandle2;

    private Context mContext;

    public MLSLordkelvinFilter(Context context) {
        super(FRAGMENT_SHADER_KELVIN);
        mContext = context;
    }

    @Override
    protected void onFinishInited() {
        // Reads from mGLProgramHandle, so it only gives a valid location once the base class has
        // built the program.
        mGLUniformInputTextureHandle2 = GLES20.glGetUniformLocation(mGLProgramHandle, "inputImageTexture2");
    }
    
    @Override
    protected void onPreDrawArrays(int textureID) {
        // Runs before any binding so slot 0 already holds this frame's texture and the map exists
        // on the first frame.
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
    }

    /* 
     * get texture handle 
     */
    public void getTextureIds(int textureID){
        
        // Slot 0 always takes the caller's input texture.
        mTextureHandle[0] = textureID;
        // The map texture is uploaded once per init and reused on later frames.
        if(mTexturesLoaded){
            return;
        }
        try {
            if(bitmap2 == null || bitmap2.isRecycled()){
                bitmap2 = BitmapFactory.decodeStream(mContext.getAssets().open("mlsimagefilter/LordKelvin/kelvinMap.png"));
            }
            mTextureHandle[1] = -1;
            mTextureHandle[1] = TextureLoader.loadTexture(bitmap2,mTextureHandle[1],true);
            mTexturesLoaded = true;
            
        } catch (IOException e) {
            // The flag stays false here, so the next draw tries the asset again while slot 1 keeps
            // its previous value.
            e.printStackTrace();
        }
    }
    
}
