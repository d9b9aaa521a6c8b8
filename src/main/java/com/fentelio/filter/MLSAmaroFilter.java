/*
 * Recolors each frame in an Amaro style by combining the input texture with three lookup images
 * from the app's assets. onFinishInited looks up the extra sampler uniforms once the shader
 * program exists. Each draw then calls onPreDrawArrays, which passes the frame's texture id to
 * getTextureIds and binds every slot to the texture unit with the same index. getTextureIds stores
 * the input id in slot 0 and loads the three assets into slots 1-3 when mTexturesLoaded is false.
 */
package com.fentelio.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.fentelio.util.TextureLoader;

import java.io.IOException;

public class MLSAmaroFilter extends MLSFilter {

    /**
     * Each channel is first looked up in inputImageTexture3, using the matching inputImageTexture2
     * channel as x and the input channel as y. The result is then looked up in inputImageTexture4.
     * The y coordinates .16666, .5 and .83333 are the centers of three equal horizontal bands
     * (1/6, 1/2, 5/6), so red, green and blue each read their own row. Alpha is forced to 1.0.
     */
    private static final String FRAGMENT_SHADER_AMARO =
    		   "precision lowp float;"+
    		   "varying highp vec2 textureCoordinate;"+
    		   "uniform sampler2D inputImageTexture;"+
    		   "uniform sampler2D inputImageTexture2;"+
    		   "uniform sampler2D inputImageTexture3;"+
    		   "uniform sampler2D inputImageTexture4;"+
    		   "void main(){"+
    		   "	vec4 texel = texture2D(inputImageTexture, textureCoordinate);"+
    		   "	vec3 bbTexel = texture2D(inputImageTexture2, textureCoordinate).rgb;"+
    		   "	texel.r = texture2D(inputImageTexture3, vec2(bbTexel.r, texel.r)).r;"+
    		   "	texel.g = texture2D(inputImageTexture3, vec2(bbTexel.g, texel.g)).g;"+
    		   "	texel.b = texture2D(inputImageTexture3, vec2(bbTexel.b, texel.b)).b;"+
    		   "	vec4 mapped;"+
    		   "	mapped.r = texture2D(inputImageTexture4, vec2(texel.r, .16666)).r;"+
    		   "	mapped.g = texture2D(inputImageTexture4, vec2(texel.g, .5)).g;"+
    		   "	mapped.b = texture2D(inputImageTexture4, vec2(texel.b, .83333)).b;"+
    		   "	mapped.a = 1.0;"+
    		   "	gl_FragColor = mapped;"+
    		   "}";

    /**
     * These are set in onFinishInited from mGLProgramHandle, so they are only valid after the
     * program has been linked.
     */
    private int mGLUniformInputTextureHandle2;
    private int mGLUniformInputTextureHandle3;
    private int mGLUniformInputTextureHandle4;
    /**
     * Index n is bound to texture unit GL_TEXTURE0+n in onPreDrawArrays. A value of -1 means that
     * unit is left unbound for the draw.
     */
    private int[] mTextureHandle = new int[4];
    private Bitmap bitmap2;
    private Bitmap bitmap3;
    private Bitmap bitmap4;
    private Context mContext;

    public MLSAmaroFilter(Context context) {
    	super(FRAGMENT_SHADER_AMARO);
    	mContext = context;
    }

	@Override
	protected void onFinishInited() {
    	mGLUniformInputTextureHandle2 = GLES20.glGetUniformLocation(mGLProgramHandle, "inputImageTexture2");
    	mGLUniformInputTextureHandle3 = GLES20.glGetUniformLocation(mGLProgramHandle, "inputImageTexture3");
    	mGLUniformInputTextureHandle4 = GLES20.glGetUniformLocation(mGLProgramHandle, "inputImageTexture4");
	}

	@Override
	protected void onPreDrawArrays(int textureId) {
		// Slot 0 has to be refreshed before binding, because the input texture id can differ from
		// one draw to the next.
		getTextureIds(textureId);
		
		// The unit index passed to glUniform1i must match the active unit chosen just above, or
		// the sampler reads whatever texture is bound there.
		if (mTextureHandle[0] != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureHandle[0]);
			GLES20.glUniform1i(mGLUniformTextureHandle, 0);
		}
		if (mTextureHandle[1] != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureHandle[1]);
			GLES20.glUniform1i(mGLUniformInputTextureHandle2, 1);
		}
		if (mTextureHandle[2] != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureHandle[2]);
			GLES20.glUniform1i(mGLUniformInputTextureHandle3, 2);
		}
		if (mTextureHandle[3] != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureHandle[3]);
			GLES20.glUniform1i(mGLUniformInputTextureHandle4, 3);
		}
	}

	// Slot 0 holds the input texture; slots 1-3 are loaded from the filter's asset images.
	public void getTextureIds(int inputTexture) {
		
		// This runs on every draw, but slots 1-3 are loaded only once per init. Bitmaps are
		// decoded only when they are null or recycled.
		mTextureHandle[0] = inputTexture;
		if (mTexturesLoaded) {
			return;
		}
		try {
			if(bitmap2 == null || bitmap2.isRecycled()) {
				bitmap2 = BitmapFactory.decodeStream(mContext.getAssets().open("mlsimagefilter/Amaro/blackboard512.png"));
			}
			// The slot is reset to -1 before the call and that value is passed as the
			// existing-texture argument. loadTexture's result becomes the new id.
			mTextureHandle[1] = -1;
			mTextureHandle[1] = TextureLoader.loadTexture(bitmap2, mTextureHandle[1], true);

			if(bitmap3 == null || bitmap3.isRecycled()) {
				bitmap3 = BitmapFactory.decodeStream(mContext.getAssets().open("mlsimagefilter/Amaro/overlaymap.png"));
			}
			mTextureHandle[2] = -1;
			mTextureHandle[2] = TextureLoader.loadTexture(bitmap3, mTextureHandle[2], true);

			if(bitmap4 == null || bitmap4.isRecycled()) {
				bitmap4 = BitmapFactory.decodeStream(mContext.getAssets().open("mlsimagefilter/Amaro/amaromap.png"));
			}
			mTextureHandle[3] = -1;
			mTextureHandle[3] = TextureLoader.loadTexture(bitmap4, mTextureHandle[3], true);
			// This is set only after all three uploads succeed. If an asset fails to open, the
			// IOException is printed, the flag stays false, and the next draw tries again.
			mTexturesLoaded = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
