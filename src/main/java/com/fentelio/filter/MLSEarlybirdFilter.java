/*
 * Applies a multi-stage color grade to the input frame on the GPU, using five lookup images read
 * from the app assets. After the base class builds the program, onFinishInited fetches the five
 * extra sampler locations. On each draw, onPreDrawArrays calls getTextureIds, which records the
 * frame texture and, once per init, decodes and uploads the assets; it then binds slot i of
 * mTextureHandle to texture unit i. The shader applies, in order, a per-channel curve, a
 * half-strength overlay followed by a 3x3 matrix, a distance-based vignette blended with a second
 * lookup, and a final per-channel map.
 */
package com.fentelio.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.fentelio.util.TextureLoader;

import java.io.IOException;

public class MLSEarlybirdFilter extends MLSFilter {

	/**
	 * Used only to open the asset files in getTextureIds.
	 */
	private Context mContext;
	/**
	 * GLSL mat3 takes its nine values column by column, so saturate * v adds the three listed
	 * triples scaled by v.r, v.g and v.b. In the vignette stage, x is d, the squared distance from
	 * the center (0 at the center, 1 at an edge midpoint, 2 at a corner), and y is the channel
	 * value. Later lookups only reset lookup.x, so lookup.y keeps the blue value the vignette
	 * stage read. The vignetted color gets weight value: 0 at the center, about 0.48 at an edge
	 * midpoint, and 1 at a corner, where pow(2,1.35)/1.65 is about 1.55, past 1.25.
	 */
	private static final String FRAGMENT_SHADER_EARLYBIRD = "precision lowp float;"
			+ "varying highp vec2 textureCoordinate;"

			+ "uniform sampler2D inputImageTexture;"
			+ "uniform sampler2D inputImageTexture2;" + // earlyBirdCurves.png
			"uniform sampler2D inputImageTexture3;" + // earlybirdOverlayMap.png
			"uniform sampler2D inputImageTexture4;" + // vignetteMap.png
			"uniform sampler2D inputImageTexture5;" + // earlybirdBlowout.png
			"uniform sampler2D inputImageTexture6;" + // earlybirdMap.png

			"const mat3 saturate = mat3(" + "\t\t1.210300,-0.089700,-0.091000"
			+ "\t\t,-0.176100,1.123900,-0.177400," + "\t\t-0.034200,-0.034200,1.265800);"

			+ "const vec3 rgbPrime = vec3(0.25098, 0.14640522, 0.0); "
			+ "const vec3 desaturate = vec3(.3, .59, .11);"

			+ "void main()" + "{"
			+ "\tvec3 texel = texture2D(inputImageTexture, textureCoordinate).rgb;" + "\tvec2 lookup;"
			+ "\tlookup.y = 0.5;"
			+ "\tlookup.x = texel.r;"
			+ "\ttexel.r = texture2D(inputImageTexture2, lookup).r;"
			+ "\tlookup.x = texel.g;"
			+ "\ttexel.g = texture2D(inputImageTexture2, lookup).g;"
			+ "\tlookup.x = texel.b;"
			+ "\ttexel.b = texture2D(inputImageTexture2, lookup).b;"

			+ "\tfloat desaturatedColor;" + "\tvec3 result;"
			+ "\tdesaturatedColor = dot(desaturate, texel);"

			// "Overlay" 用去饱和后的灰度值在 earlybirdOverlayMap 中查找颜色，再与texel混合
			+ "\tlookup.x = desaturatedColor;"
			+ "\tresult.r = texture2D(inputImageTexture3, lookup).r;"
			+ "\tlookup.x = desaturatedColor;"
			+ "\tresult.g = texture2D(inputImageTexture3, lookup).g;"
			+ "\tlookup.x = desaturatedColor;"
			+ "\tresult.b = texture2D(inputImageTexture3, lookup).b;"
			+ "\ttexel = saturate * mix(texel, result, .5);"

			// "Vignette" 按到画面中心的距离从vignetteMap取出纹理颜色值
			+ "\tvec2 tc = (2.0 * textureCoordinate) - 1.0;"
			+ "\tfloat d = dot(tc, tc);" + "\tvec3 sampled;" + "\tlookup.y = .5;"
			+ "\tlookup = vec2(d, texel.r);"
			+ "\ttexel.r = texture2D(inputImageTexture4, lookup).r;" + "\tlookup.y = texel.g;"
			+ "\ttexel.g = texture2D(inputImageTexture4, lookup).g;" + "\tlookup.y = texel.b;"
			+ "\ttexel.b = texture2D(inputImageTexture4, lookup).b;"
			+ "\tfloat value = smoothstep(0.0, 1.25, pow(d, 1.35)/1.65);"

			+ "\tlookup.x = texel.r;"
			+ "\tsampled.r = texture2D(inputImageTexture5, lookup).r;"
			+ "\tlookup.x = texel.g;"
			+ "\tsampled.g = texture2D(inputImageTexture5, lookup).g;"
			+ "\tlookup.x = texel.b;"
			+ "\tsampled.b = texture2D(inputImageTexture5, lookup).b;"
			+ "\ttexel = mix(sampled, texel, value);"

			// "颜色查找表" 根据各通道的颜色值在 earlybirdMap 中重新查找颜色
			+ "\tlookup.x = texel.r;"
			+ "\ttexel.r = texture2D(inputImageTexture6, lookup).r;"
			+ "\tlookup.x = texel.g;"
			+ "\ttexel.g = texture2D(inputImageTexture6, lookup).g;"
			+ "\tlookup.x = texel.b;"
			+ "\ttexel.b = texture2D(inputImageTexture6, lookup).b;"

			+ "\tgl_FragColor = vec4(texel, 1.0);" + "}";

	/**
	 * Slot 0 holds the frame texture and slots 1 to 5 hold the assets for inputImageTexture2 to
	 * inputImageTexture6, in that order.
	 */
	private int[] mTextureHandle = new int[6];
	/**
	 * Fetched again on every initFilter, since each init builds a new program.
	 */
	private int mGLUniformInputTextureHandle2;
	private int mGLUniformInputTextureHandle3;
	private int mGLUniformInputTextureHandle4;
	private int mGLUniformInputTextureHandle5;
	private int mGLUniformInputTextureHandle6;

	/**
	 * Decoded bitmaps outlive destroy and re-init, so a later init uploads from memory unless a
	 * bitmap was recycled.
	 */
	private Bitmap bitmap2;
	private Bitmap bitmap3;
	private Bitmap bitmap4;
	private Bitmap bitmap5;
	private Bitmap bitmap6;

	public MLSEarlybirdFilter(Context context) {
		super(FRAGMENT_SHADER_EARLYBIRD);
		mContext = context;
	}

	/**
	 * Runs inside initFilter right after the program is created, so mGLProgramHandle already
	 * refers to the new program.
	 */
	@Override
	protected void onFinishInited() {
		mGLUniformInputTextureHandle2 = GLES20
				.glGetUniformLocation(mGLProgramHandle, "inputImageTexture2");
		mGLUniformInputTextureHandle3 = GLES20
				.glGetUniformLocation(mGLProgramHandle, "inputImageTexture3");
		mGLUniformInputTextureHandle4 = GLES20
				.glGetUniformLocation(mGLProgramHandle, "inputImageTexture4");
		mGLUniformInputTextureHandle5 = GLES20
				.glGetUniformLocation(mGLProgramHandle, "inputImageTexture5");
		mGLUniformInputTextureHandle6 = GLES20
				.glGetUniformLocation(mGLProgramHandle, "inputImageTexture6");
	}

	@Override
	protected void onPreDrawArrays(int textureId) {
		// Slot 0 is refilled on every draw and the asset slots once, before any unit is bound.
		getTextureIds(textureId);

		// A slot holding -1 is not bound, so that unit keeps whatever texture it had before.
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

		if (mTextureHandle[4] != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureHandle[4]);
			GLES20.glUniform1i(mGLUniformInputTextureHandle5, 4);
		}

		if (mTextureHandle[5] != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureHandle[5]);
			GLES20.glUniform1i(mGLUniformInputTextureHandle6, 5);
		}
	}

	/**
	 * Always stores the frame id in slot 0. The five assets are decoded if needed and passed to
	 * TextureLoader.loadTexture only while mTexturesLoaded is false, so once per init. Each slot
	 * is set to -1 just before its load call.
	 */
	public void getTextureIds(int textureId) {
		mTextureHandle[0] = textureId;
		if (mTexturesLoaded) {
			return;
		}

		// An IOException from any asset open stops the remaining loads and is printed, not
		// rethrown.
		try {
			// The isRecycled check decodes again a bitmap recycled elsewhere, since a recycled
			// Bitmap's pixels can no longer be read.
			if (bitmap2 == null || bitmap2.isRecycled()) {
				bitmap2 = BitmapFactory.decodeStream(mContext.getAssets()
						.open("mlsimagefilter/Earlybird/earlyBirdCurves.png"));
			}
			mTextureHandle[1] = -1;
			mTextureHandle[1] = TextureLoader.loadTexture(bitmap2, mTextureHandle[1], true);

			if (bitmap3 == null || bitmap3.isRecycled()) {
				bitmap3 = BitmapFactory
						.decodeStream(mContext.getAssets().open("mlsimagefilter/Earlybird/earlybirdOverlayMap.png"));
			}
			mTextureHandle[2] = -1;
			mTextureHandle[2] = TextureLoader.loadTexture(bitmap3, mTextureHandle[2], true);

			// This map is read from the shared mlsimagefilter folder rather than the Earlybird
			// subfolder.
			if (bitmap4 == null || bitmap4.isRecycled()) {
				bitmap4 = BitmapFactory
						.decodeStream(mContext.getAssets().open("mlsimagefilter/vignetteMap.png"));
			}
			mTextureHandle[3] = -1;
			mTextureHandle[3] = TextureLoader.loadTexture(bitmap4, mTextureHandle[3], true);

			if (bitmap5 == null || bitmap5.isRecycled()) {
				bitmap5 = BitmapFactory
						.decodeStream(mContext.getAssets().open("mlsimagefilter/Earlybird/earlybirdBlowout.png"));
			}
			mTextureHandle[4] = -1;
			mTextureHandle[4] = TextureLoader.loadTexture(bitmap5, mTextureHandle[4], true);

			if (bitmap6 == null || bitmap6.isRecycled()) {
				bitmap6 = BitmapFactory
						.decodeStream(mContext.getAssets().open("mlsimagefilter/Earlybird/earlybirdMap.png"));
			}
			mTextureHandle[5] = -1;
			mTextureHandle[5] = TextureLoader.loadTexture(bitmap6, mTextureHandle[5], true);
			// Reached only after all five loads, so after an exception the next draw retries and
			// calls loadTexture again, even for slots finished before the failure.
			mTexturesLoaded = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
