/*
 * Warms an input texture. The image is blended toward a second asset texture by that texture's
 * alpha, passed through a per-channel curve map, brightened, and then has red and green lowered
 * slightly. onFinishInited finds the two extra sampler locations. onPreDrawArrays runs
 * getTextureIds, which stores the incoming texture in slot 0 and uploads the two assets once. It
 * then binds slot i of mTextureHandle to unit i.
 */
package com.fentelio.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.fentelio.util.TextureLoader;

import java.io.IOException;
import java.io.InputStream;

public class MLSWarmFilter extends MLSFilter {
	private int mGLUniformInputTextureHandle2;
	private int mGLUniformInputTextureHandle3;

	private Bitmap bitmap2;
	private Bitmap bitmap3;

	private Context mContext;
	/**
	 * inputImageTexture3 is sampled at the same coordinate, and its alpha sets how far the pixel
	 * moves toward its colour, with alpha 0 leaving the image as it is. mix from black with 1.025
	 * just scales by 1.025. Red and green then drop by 0.01 and are clamped at 0. For example, a
	 * curve output of 0.5 becomes 0.5125, which gives r and g 0.5025 and b 0.5125.
	 */
	private static final String FRAGMENT_SHADER_INKWELL = 
			"precision highp float;"
			+ "varying highp vec2 textureCoordinate;"
			+ "uniform sampler2D inputImageTexture;"
			+ "uniform sampler2D inputImageTexture2;" 
			+ "uniform sampler2D inputImageTexture3;" 
			
			+ "void main(){"
				+ "\thighp vec3 texel = texture2D(inputImageTexture, textureCoordinate).rgb;"
				+ "\tvec4 bbTexel = texture2D(inputImageTexture3, textureCoordinate);"
				+ "\ttexel = mix(texel,bbTexel.rgb,bbTexel.a);"
				
				+ "\thighp vec3 mapped;"
	    		+ "\tmapped.r = texture2D(inputImageTexture2, vec2(texel.r, .16666)).r;"
	    		+ "\tmapped.g = texture2D(inputImageTexture2, vec2(texel.g, .5)).g;"
	    		+ "\tmapped.b = texture2D(inputImageTexture2, vec2(texel.b, .83333)).b;"
	    		
	    		+ "\tvec3 black = vec3(.0,.0,.0);"
	    		+ "float brightnessOffset = 1.025;"
	    		+ "\tmapped = vec3(mix(black,mapped,brightnessOffset));"
	    		
	    		+ "\thighp float redOffset = 0.01;"
	    		+ "\tmapped.r = mapped.r - redOffset;"
	    		+ "\tif(mapped.r<0.){"
	    		+ "\t\tmapped.r = 0.0;}"
	    		
				+ "\thighp float greenOffset = 0.01;"
				+ "\tmapped.g = mapped.g - greenOffset;"
	    		+ "\tif(mapped.g<0.){"
	    		+ "\t\tmapped.g = 0.0;}"
	    		
    		+ "\tgl_FragColor = vec4(mapped,1.0);}";
	
	/**
	 * Slot 0 holds the incoming image, slot 1 holds warm.png (inputImageTexture2) and slot 2 holds
	 * shadow.png (inputImageTexture3), bound to units 0 to 2.
	 */
	private int[] mTextureHandle=new int[3];

	public MLSWarmFilter(Context context) {
		super(FRAGMENT_SHADER_INKWELL);
		mContext= context;
	}

	@Override
	protected void onFinishInited() {
		// These names must match the samplers declared in FRAGMENT_SHADER_INKWELL; an unmatched
		// name gives location -1, and GL ignores uniform calls on it.
		mGLUniformInputTextureHandle2=GLES20.glGetUniformLocation(mGLProgramHandle, "inputImageTexture2");
		mGLUniformInputTextureHandle3=GLES20.glGetUniformLocation(mGLProgramHandle, "inputImageTexture3");
	}

	@Override
	protected void onPreDrawArrays(int textureId) {
	    getTextureIds(textureId);
	    
		// Each slot other than -1 is bound to the unit of the same index, and its sampler receives
		// that unit number.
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
	}

	public void getTextureIds(int textureId) {
		InputStream mIStream;
		// Slot 0 is written before the loaded check so that every draw binds the current input
		// texture.
		mTextureHandle[0]=textureId;
		if(mTexturesLoaded){
			return;
		}
	    try {
	    	if(bitmap2 == null || bitmap2.isRecycled()){
	    		mIStream = mContext.getAssets().open("mlsimagefilter/newfilter/warm.png");
	    		bitmap2 = BitmapFactory.decodeStream(mIStream);
	    	}
	    	mTextureHandle[1]=-1;
	        // loadTexture receives -1 as its handle argument, and the id it returns is what gets
	        // bound to unit 1.
	        mTextureHandle[1]=TextureLoader.loadTexture(bitmap2, mTextureHandle[1],true);
	        if(bitmap3 == null || bitmap3.isRecycled()){
	    		mIStream = mContext.getAssets().open("mlsimagefilter/newfilter/shadow.png");
	    		bitmap3 = BitmapFactory.decodeStream(mIStream);
	    	}
	    	mTextureHandle[2]=-1;
	        mTextureHandle[2]=TextureLoader.loadTexture(bitmap3, mTextureHandle[2],true);
	        // The flag is set only after both uploads, so an IOException from either asset leaves
	        // it false and the next call tries again, reusing any bitmap already decoded.
	        mTexturesLoaded=true;
	      } catch (IOException e) {
	          e.printStackTrace();
	      }

	}


}
