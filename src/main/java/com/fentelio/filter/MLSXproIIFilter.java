/*
 * Applies a colour filter by running a fragment shader over the input texture with two lookup
 * images from app assets. After the superclass builds the program, onFinishInited fetches the two
 * extra sampler locations. Before each draw, onPreDrawArrays refreshes the texture ids and binds
 * the input, map and vignette images to units 0, 1 and 2.
 */
package com.fentelio.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.fentelio.util.TextureLoader;

import java.io.IOException;

public class MLSXproIIFilter extends MLSFilter {
	
	/**
	 * Each channel first reads the vignette image at x = d and y = channel value, where d is the
	 * squared distance from the centre on a -1..1 scale (coordinate 0.5,0.5 gives 0, corner 1,1
	 * gives 2). That result then indexes the map image at rows 0.16666, 0.5 and 0.83333 for red,
	 * green and blue.
	 */
	private static final String FRAGMENT_SHADER_XPROII =
			"precision lowp float;"
			+ "varying highp vec2 textureCoordinate;"
			+ "uniform sampler2D inputImageTexture;"
			+ "uniform sampler2D inputImageTexture2;"
			+ "uniform sampler2D inputImageTexture3;"
			+ "void main()"
			+ "{"
			+ "	vec3 texel = texture2D(inputImageTexture, textureCoordinate).rgb;"
			+ "	vec2 tc = (2.0 * textureCoordinate) - 1.0;"
			+ "	float d = dot(tc, tc);"
			+ "	vec2 lookup = vec2(d, texel.r);"
			+ "	texel.r = texture2D(inputImageTexture3, lookup).r;"
			+ "	lookup.y = texel.g;"
			+ "	texel.g = texture2D(inputImageTexture3, lookup).g;"
			+ "	lookup.y = texel.b;"
			+ "	texel.b	= texture2D(inputImageTexture3, lookup).b;"
			+ "	vec2 red = vec2(texel.r, 0.16666);"
			+ "	vec2 green = vec2(texel.g, 0.5);"
			+ "vec2 blue = vec2(texel.b, .83333);"
			+ "	texel.r = texture2D(inputImageTexture2, red).r;"
			+ "	texel.g = texture2D(inputImageTexture2, green).g;"
			+ "	texel.b = texture2D(inputImageTexture2, blue).b;"
			+ "	gl_FragColor = vec4(texel, 1.0);"
			+ "}";
	private int mGLUniformInputTextureHandle2;
	private int mGLUniformInputTextureHandle3;
	/**
	 * A slot holding -1 makes onPreDrawArrays skip binding it.
	 */
	private int[] mTextureHandle = new int[3];
	private Bitmap bitmap2;
	private Bitmap bitmap3;
	private Context mContext;
	
	public MLSXproIIFilter(Context context) {
		super(FRAGMENT_SHADER_XPROII);
		mContext = context;
	}
	
	@Override
	protected void onFinishInited() {
		mGLUniformInputTextureHandle2 = GLES20.glGetUniformLocation(mGLProgramHandle, "inputImageTexture2");
		mGLUniformInputTextureHandle3 = GLES20.glGetUniformLocation(mGLProgramHandle, "inputImageTexture3");
	}

	@Override
	protected void onPreDrawArrays(int texId) {

		getTextureIds(texId);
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
	}
	
	public void getTextureIds(int texId) {
		mTextureHandle[0] = texId;
		// Slot 0 is updated before this return, so it follows each caller's texId after loading.
		if (mTexturesLoaded) {
			return;
		}
		try {
			// Bitmaps are decoded again only if missing or recycled.
			if (bitmap2 == null || bitmap2.isRecycled()) {
				bitmap2 = BitmapFactory.decodeStream(mContext.getAssets().open("mlsimagefilter/XproII/xproMap.png"));
			}
			mTextureHandle[1] = -1;
			mTextureHandle[1] = TextureLoader.loadTexture(bitmap2, mTextureHandle[1], true);
			if (bitmap3 == null || bitmap3.isRecycled()) {
				bitmap3 = BitmapFactory.decodeStream(mContext.getAssets().open("mlsimagefilter/vignetteMap.png"));
			}
			mTextureHandle[2] = -1;
			mTextureHandle[2] = TextureLoader.loadTexture(bitmap3, mTextureHandle[2], true);
			// Set only after both uploads; an IOException leaves it false, so the next draw
			// retries.
			mTexturesLoaded = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
