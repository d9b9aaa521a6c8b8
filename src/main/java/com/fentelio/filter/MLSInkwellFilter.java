/*
 * Renders the frame in black and white by reducing each pixel to one gray value and mapping that
 * value through a lookup image from the app assets. onFinishInited finds the second sampler's
 * location. On each draw, onPreDrawArrays calls getTextureIds to record the frame id and load the
 * map once per init, then binds the frame to unit 0 and the map to unit 1.
 */
package com.fentelio.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.fentelio.util.TextureLoader;

import java.io.IOException;

public class MLSInkwellFilter extends MLSFilter {

	private Context mContext;
	/**
	 * The weights sum to 1.0, so gray stays within 0 to 1. A pure red pixel (1,0,0) gives 0.3 and
	 * reads the map at x=0.3 on the fixed row y=.16666; that sample's red value becomes all three
	 * output channels.
	 */
	private static final String FRAGMENT_SHADER_INKWELL = "precision lowp float;"
			+ "varying highp vec2 textureCoordinate;"

			+ "uniform sampler2D inputImageTexture;"
			+ "uniform sampler2D inputImageTexture2;"

			+ "void main()"
			+ "{"
			// 获取颜色值，并复制给texel
			+ "\tvec3 texel = texture2D(inputImageTexture, textureCoordinate).rgb;"
			// 通过向量乘法与（0.3，0.6，0.1）进行点积运算，然后将标量赋值给向量类型
			+ "\ttexel = vec3(dot(vec3(0.3, 0.6, 0.1), texel));"
			+
			// 用灰度值在 inputImageTexture2 中查找颜色，取r通道
			"\ttexel = vec3(texture2D(inputImageTexture2, vec2(texel.r, .16666)).r);"
			+ "\tgl_FragColor = vec4(texel, 1.0);" + "}";

	private int mGLUniformInputTextureHandle2;

	/**
	 * Slot 0 is the frame texture and slot 1 the uploaded map.
	 */
	private int[] mTextureHandle = new int[2];

	private Bitmap bitmap2;

	public MLSInkwellFilter(Context context) {
		super(FRAGMENT_SHADER_INKWELL);
		mContext = context;
	}

	@Override
	protected void onFinishInited() {
		mGLUniformInputTextureHandle2 = GLES20
				.glGetUniformLocation(mGLProgramHandle, "inputImageTexture2");
	}

	@Override
	protected void onPreDrawArrays(int textureId) {
		getTextureIds(textureId);

		if (mTextureHandle[0] != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureHandle[0]);
			GLES20.glUniform1i(mGLUniformTextureHandle, 0);
		}

		if (mTextureHandle[1] != -1) {
			// 因为 默认纹理单元是GL_TEXTURE0， GL_TEXTURE1为第二个采样器，赋值为1了。
			GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
			// 第二个纹理图片
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureHandle[1]);
			// 指定第二个纹理，属于采样器1
			GLES20.glUniform1i(mGLUniformInputTextureHandle2, 1);
		}
	}

	/**
	 * Slot 1 is loaded once per init from the cached bitmap and kept for later calls. An
	 * IOException is printed and not rethrown.
	 */
	public void getTextureIds(int textureId) {
		// 0为预览图ID
		mTextureHandle[0] = textureId;
		if (mTexturesLoaded) {
			return;
		}

		try {
			if (bitmap2 == null || bitmap2.isRecycled()) {
				bitmap2 = BitmapFactory
						.decodeStream(mContext.getAssets().open("mlsimagefilter/Inkwell/inkwellMap.png"));
			}
			mTextureHandle[1] = -1;
			mTextureHandle[1] = TextureLoader.loadTexture(bitmap2, mTextureHandle[1], true);
			// Set only after the load call returns, so an IOException leaves it false and the next
			// draw retries.
			mTexturesLoaded = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
