/*
 * Brightens each frame by remapping its colors through one lookup image from the app's assets and
 * then lifting every channel by about 0.05. onFinishInited looks up the second sampler uniform
 * after the program is built. On each draw, onPreDrawArrays calls getTextureIds and binds slot 0
 * to unit 0 and slot 1 to unit 1.
 */
package com.fentelio.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.fentelio.util.TextureLoader;

import java.io.IOException;

public class MLSBeautyFilter extends MLSFilter {

    /**
     * Each channel is looked up in inputImageTexture2 on its own row (y = 1/6, 1/2, 5/6), then
     * raised by its offset and clamped at 1.0. For example, a mapped red of 0.5 becomes 0.551, and
     * 0.98 becomes 1.031, which is clamped to 1.0.
     */
    private static final String FRAGMENT_SHADER_INKWELL =
     		   "precision lowp float;"+
     		   "varying highp vec2 textureCoordinate;"+
     		   "uniform sampler2D inputImageTexture;"+
     		   "uniform sampler2D inputImageTexture2;"+
     		   "uniform sampler2D inputImageTexture3;"+
     		   "void main(){"+
     		   "	vec3 texel = texture2D(inputImageTexture, textureCoordinate).rgb;"+
     		   "	vec3 mapped;"+
     		   "	mapped.r = texture2D(inputImageTexture2, vec2(texel.r, .16666)).r;"+
     		   "	mapped.g = texture2D(inputImageTexture2, vec2(texel.g, .5)).g;"+
     		   "	mapped.b = texture2D(inputImageTexture2, vec2(texel.b, .83333)).b;"+
     		   "	highp float redOffset = 0.051;"+
     		   "	mapped.r = mapped.r + redOffset;"+
     		   "	if(mapped.r>1.){"+
     		   "		mapped.r = 1.0;" +
     		   "}" +
     		   "	highp float greenOffset = 0.05;"+
     		   "	mapped.g = mapped.g + greenOffset;"+
     		   "	if(mapped.g>1.){"+
     		   "		mapped.g = 1.0;" +
     		   "}" +
     		   "	highp float blueOffset = 0.051;"+
     		   "	mapped.b = mapped.b + blueOffset;"+
     		   "	if(mapped.b>1.){"+
     		   "		mapped.b = 1.0;" +
     		   "}" +
     		   "	gl_FragColor = vec4(mapped,1.0);" +
     		"}";

    private int mGLUniformInputTextureHandle2;
    private int mGLUniformInputTextureHandle3;
    /**
     * Slot 0 is the input frame and slot 1 is the lookup image. A slot holding -1 is skipped when
     * binding.
     */
    private int[] mTextureHandle = new int[2];
    private Bitmap bitmap2;
    private Bitmap bitmap3;
    private Context mContext;

    public MLSBeautyFilter(Context context) {
    	super(FRAGMENT_SHADER_INKWELL);
    	mContext = context;
    }

	@Override
	protected void onFinishInited() {
    	mGLUniformInputTextureHandle2 = GLES20.glGetUniformLocation(mGLProgramHandle, "inputImageTexture2");
	}

	@Override
	protected void onPreDrawArrays(int textureId) {
		
		// The current frame's texture id must be stored before binding, since it can change on
		// every call.
		getTextureIds(textureId);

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
	}


	// Slot 0 holds the input texture; slot 1 is loaded from the filter's asset image.
	public void getTextureIds(int inputTexture) {
		
		// This runs on every draw, but slot 1 is uploaded only once per init. The asset is decoded
		// again only when bitmap2 is null or recycled.
		mTextureHandle[0] = inputTexture;
		if (mTexturesLoaded) {
			return;
		}
		try {
			if(bitmap2 == null || bitmap2.isRecycled()) {
				bitmap2 = BitmapFactory.decodeStream(mContext.getAssets().open("mlsimagefilter/newfilter/beauty.png"));
			}
			mTextureHandle[1] = -1;
			mTextureHandle[1] = TextureLoader.loadTexture(bitmap2, mTextureHandle[1], true);
			// This is reached only when the upload succeeds. An IOException leaves it false, so
			// the asset load is retried on the next draw.
			mTexturesLoaded = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
