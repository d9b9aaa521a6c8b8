/*
 * Applies a multi-pass colour grade to an input texture on the GPU. The shader looks up five extra
 * textures decoded from the app's assets. onFinishInited finds the uniform locations of those
 * samplers. Each onPreDrawArrays call first runs getTextureIds, which records the incoming texture
 * id and, until mTexturesLoaded is set, decodes and uploads the five asset images. It then binds
 * slot i of mTextureHandle to texture unit i and points the matching sampler at that unit. The
 * shared state is the mTextureHandle array and the inherited mTexturesLoaded flag.
 */
package com.fentelio.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.fentelio.util.TextureLoader;

import java.io.IOException;
import java.io.InputStream;

public class MLSToasterFilter extends MLSFilter {
	/**
	 * Sampler locations for inputImageTexture2 to inputImageTexture6, filled in onFinishInited and
	 * given units 1 to 5 in onPreDrawArrays; the main image's sampler uses the inherited
	 * mGLUniformTextureHandle instead.
	 */
	private int mGLUniformInputTextureHandle2;
	private int mGLUniformInputTextureHandle3;
	private int mGLUniformInputTextureHandle4;
	private int mGLUniformInputTextureHandle5;
	private int mGLUniformInputTextureHandle6;
	
	/**
	 * Decoded asset bitmaps are kept between calls, so a later load only decodes those that are
	 * still null or recycled.
	 */
	private Bitmap bitmap2;
	private Bitmap bitmap3;
	private Bitmap bitmap4;
	private Bitmap bitmap5;
	private Bitmap bitmap6;
	
	private Context mContext;
	/**
	 * For each pixel, each channel of the image and the same channel of inputImageTexture2 form an
	 * (x, y) lookup into inputImageTexture3. The result passes through inputImageTexture4, whose
	 * red, green and blue rows sit at y 0.16666, 0.5 and 0.833333. It then passes through
	 * inputImageTexture5, with x the squared distance from the centre (2*coord-1 dotted with
	 * itself: 0 at (0.5,0.5), 1 at (1,0.5), 2 at a corner) and y the channel. It ends in
	 * inputImageTexture6 using the same row scheme. Alpha is always 1.
	 */
	private static final String FRAGMENT_SHADER_TOASTER = 
			"precision lowp float;"
			+ "varying highp vec2 textureCoordinate;"
			+ "uniform sampler2D inputImageTexture;"
			+ "uniform sampler2D inputImageTexture2;"
			+ "uniform sampler2D inputImageTexture3;"
			+ "uniform sampler2D inputImageTexture4;"
			+ "uniform sampler2D inputImageTexture5;"
			+ "uniform sampler2D inputImageTexture6;"

	        + "void main(){"

	        + "\tlowp vec3 texel;"
	        + "\tmediump vec2 lookup;"
	        + "\tvec2 blue;"
	        + "\tvec2 green;"
	        + "\tvec2 red;"

	        + "\tlowp vec4 tmpvar_1;"
	        + "\ttmpvar_1 = texture2D (inputImageTexture, textureCoordinate);"
	        + "\ttexel = tmpvar_1.xyz;"
	        + "\tlowp vec4 tmpvar_2;"
	        + "\ttmpvar_2 = texture2D (inputImageTexture2, textureCoordinate);"
	        + "\tlowp vec2 tmpvar_3;"
	        + "\ttmpvar_3.x = tmpvar_2.x;"
	        + "\ttmpvar_3.y = tmpvar_1.x;"
	        + "\ttexel.x = texture2D (inputImageTexture3, tmpvar_3).x;"
	        + "\tlowp vec2 tmpvar_4;"
	        + "\ttmpvar_4.x = tmpvar_2.y;"
	        + "\ttmpvar_4.y = tmpvar_1.y;"
	        + "\ttexel.y = texture2D (inputImageTexture3, tmpvar_4).y;"
	        + "\tlowp vec2 tmpvar_5;"
	        + "\ttmpvar_5.x = tmpvar_2.z;"
	        + "\ttmpvar_5.y = tmpvar_1.z;"
	        + "\ttexel.z = texture2D (inputImageTexture3, tmpvar_5).z;"
	        + "\tred.x = texel.x;"
	        + "\tred.y = 0.16666;"
	        + "\tgreen.x = texel.y;"
	        + "\tgreen.y = 0.5;"
	        + "\tblue.x = texel.z;"
	        + "\tblue.y = 0.833333;"
	        + "\ttexel.x = texture2D (inputImageTexture4, red).x;"
	        + "\ttexel.y = texture2D (inputImageTexture4, green).y;"
	        + "\ttexel.z = texture2D (inputImageTexture4, blue).z;"

	        + "\tmediump vec2 tmpvar_6;"
	        + "\ttmpvar_6 = ((2.0 * textureCoordinate) - 1.0);"
	        + "\tmediump vec2 tmpvar_7;"
	        + "\ttmpvar_7.x = dot (tmpvar_6, tmpvar_6);"
	        + "\ttmpvar_7.y = texel.x; lookup = tmpvar_7;"
	        + "\ttexel.x = texture2D (inputImageTexture5, tmpvar_7).x;"
	        + "\tlookup.y = texel.y;"
	        + "\ttexel.y = texture2D (inputImageTexture5, lookup).y;"
	        + "\tlookup.y = texel.z;"
	        + "\ttexel.z = texture2D (inputImageTexture5, lookup).z;"

	        + "\tred.x = texel.x;"
	        + "\tgreen.x = texel.y;"
	        + "\tblue.x = texel.z;"
	        + "\ttexel.x = texture2D (inputImageTexture6, red).x;"
	        + "\ttexel.y = texture2D (inputImageTexture6, green).y;"
	        + "\ttexel.z = texture2D (inputImageTexture6, blue).z;"

	        + "\tlowp vec4 tmpvar_8;"
	        + "\ttmpvar_8.w = 1.0;"
	        + "\ttmpvar_8.xyz = texel;"
	        + "\tgl_FragColor = tmpvar_8;}";
	/**
	 * Slot i holds the texture id bound to GL_TEXTUREi: slot 0 is the incoming image, and slots 1
	 * to 5 are the asset textures in the order the shader's inputImageTexture2 to
	 * inputImageTexture6 expect.
	 */
	private int[] mTextureHandle=new int[6];
	
	/**
	 * The context is kept only so getTextureIds can open the asset images.
	 */
	public MLSToasterFilter(Context  context) {
		super(FRAGMENT_SHADER_TOASTER);
		mContext= context;
	}

	@Override
	protected void onFinishInited() {
		// These names must match the sampler names in the shader string. An unmatched name gives
		// location -1, and GL ignores glUniform1i on -1, so that sampler would keep its default
		// unit 0.
		mGLUniformInputTextureHandle2=GLES20.glGetUniformLocation(mGLProgramHandle, "inputImageTexture2");
		mGLUniformInputTextureHandle3=GLES20.glGetUniformLocation(mGLProgramHandle, "inputImageTexture3");
		mGLUniformInputTextureHandle4=GLES20.glGetUniformLocation(mGLProgramHandle, "inputImageTexture4");
		mGLUniformInputTextureHandle5=GLES20.glGetUniformLocation(mGLProgramHandle, "inputImageTexture5");
		mGLUniformInputTextureHandle6=GLES20.glGetUniformLocation(mGLProgramHandle, "inputImageTexture6");
	}

	@Override
	protected void onPreDrawArrays(int textureId) {
		
	    // This must run before the binds below, because they read the slots it fills, including
	    // slot 0 for this call's image.
	    getTextureIds(textureId);
	    
		// Each slot goes to the unit with its own index, and its sampler is told that unit number;
		// a slot holding -1 is skipped.
		if(mTextureHandle[0]!=-1){
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureHandle[0]);
			GLES20.glUniform1i(mGLUniformTextureHandle, 0);
		}
		if(mTextureHandle[1]!=-1){
			GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureHandle[1]);
			GLES20.glUniform1i(mGLUniformInputTextureHandle2, 1);
		}
		if(mTextureHandle[2]!=-1){
			GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureHandle[2]);
			GLES20.glUniform1i(mGLUniformInputTextureHandle3, 2);
		}
		if(mTextureHandle[3]!=-1){
			GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureHandle[3]);
			GLES20.glUniform1i(mGLUniformInputTextureHandle4, 3);
		}
		if(mTextureHandle[4]!=-1){
			GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureHandle[4]);
			GLES20.glUniform1i(mGLUniformInputTextureHandle5, 4);
		}
		if(mTextureHandle[5]!=-1){
			GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureHandle[5]);
			GLES20.glUniform1i(mGLUniformInputTextureHandle6, 5);
		}
		
	}

	/**
	 * This is called on every draw; the textures are uploaded once per init. Bitmaps are decoded
	 * only when they are missing or recycled.
	 */
	public void getTextureIds(int textureId) {
		InputStream mIStream;
		// Slot 0 is set before the early return because the incoming texture id can change between
		// calls, while the asset textures are uploaded only once.
		mTextureHandle[0]=textureId;
		if(mTexturesLoaded){
			return;
		}
	    // An IOException from opening any asset jumps to the catch with mTexturesLoaded still
	    // false, so the next call tries again; bitmaps that were already decoded are reused there
	    // by the null/recycled checks.
	    try {
	    	if(bitmap2 == null || bitmap2.isRecycled()){
	    		mIStream = mContext.getAssets().open("mlsimagefilter/Toaster/toasterMetal.png");
	    		bitmap2 = BitmapFactory.decodeStream(mIStream);
	    	}
	    	// loadTexture receives -1 as its handle argument, and its return value becomes the
	    	// slot's texture id.
	    	mTextureHandle[1]=-1;
	        mTextureHandle[1]=TextureLoader.loadTexture(bitmap2, mTextureHandle[1],true);
	        
	        if(bitmap3 == null || bitmap3.isRecycled()){
	    		mIStream = mContext.getAssets().open("mlsimagefilter/Toaster/toasterSoftLight.png");
	    		bitmap3 = BitmapFactory.decodeStream(mIStream);
	    	}
	    	mTextureHandle[2]=-1;
	        mTextureHandle[2]=TextureLoader.loadTexture(bitmap3, mTextureHandle[2],true);
	        
	        if(bitmap4 == null || bitmap4.isRecycled()){
	    		mIStream = mContext.getAssets().open("mlsimagefilter/Toaster/toasterCurves.png");
	    		bitmap4 = BitmapFactory.decodeStream(mIStream);
	    	}
	    	mTextureHandle[3]=-1;
	        mTextureHandle[3]=TextureLoader.loadTexture(bitmap4, mTextureHandle[3],true);
	        
	        if(bitmap5 == null || bitmap5.isRecycled()){
	    		mIStream = mContext.getAssets().open("mlsimagefilter/Toaster/toasterOverlayMapWarm.png");
	    		bitmap5 = BitmapFactory.decodeStream(mIStream);
	    	}
	    	mTextureHandle[4]=-1;
	        mTextureHandle[4]=TextureLoader.loadTexture(bitmap5, mTextureHandle[4],true);
	        
	        if(bitmap6 == null || bitmap6.isRecycled()){
	    		mIStream = mContext.getAssets().open("mlsimagefilter/Toaster/toasterColorShift.png");
	    		bitmap6 = BitmapFactory.decodeStream(mIStream);
	    	}
	    	mTextureHandle[5]=-1;
	        mTextureHandle[5]=TextureLoader.loadTexture(bitmap6, mTextureHandle[5],true);
	        // Set only after all five uploads have run, so a failure part-way through leaves the
	        // flag false.
	        mTexturesLoaded=true;
	        
	      } catch (IOException e) {
	          e.printStackTrace();
	      }

	}
	
}
