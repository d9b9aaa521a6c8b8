/*
 * Grades an input texture with two asset lookup textures. First a per-channel curve map is
 * applied, then a fixed saturation matrix, then a gradient map indexed by luma and channel.
 * onFinishInited finds the two extra sampler locations. Each onPreDrawArrays call runs
 * getTextureIds, which stores the incoming texture in slot 0 and uploads the two assets once. It
 * then binds slot i of mTextureHandle to unit i. Upload state is shared through the inherited
 * mTexturesLoaded flag.
 */
package com.fentelio.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.fentelio.util.TextureLoader;

import java.io.IOException;
import java.io.InputStream;

public class MLSValenciaFilter extends MLSFilter {
	private int mGLUniformInputTextureHandle2;
	private int mGLUniformInputTextureHandle3;

	private Bitmap bitmap2;
	private Bitmap bitmap3;

	private Context mContext;
	/**
	 * The mat3 is column-major, so each output channel sums one row across the columns. For white
	 * (1,1,1) it gives r = 1.1402-0.1174-0.0228 = 1.0, g = 1.0 and b = 0.9976, so greys stay
	 * almost grey while colours gain saturation. Luma is 0.3r + 0.59g + 0.11b. It becomes x in the
	 * inputImageTexture3 lookup, with the channel as y.
	 */
	private static final String FRAGMENT_SHADER_VALENCIA = 
			"precision lowp float;"
			+ "varying highp vec2 textureCoordinate;"
			+ "uniform sampler2D inputImageTexture;"
			+ "uniform sampler2D inputImageTexture2;" 
			+ "uniform sampler2D inputImageTexture3;" 
			
			+ "mat3 saturateMatrix = mat3(1.1402,-0.0598,-0.061,-0.1174,1.0826,-0.1186,-0.0228,-0.0228,1.1772);"
			+ "vec3 lumaCoeffs = vec3(.3, .59, .11);"
			
			+ "void main(){"
			+ "\tvec3 texel = texture2D(inputImageTexture, textureCoordinate).rgb;"
			+ "\ttexel = vec3(" + "\t\ttexture2D(inputImageTexture2, vec2(texel.r, .1666666)).r," + "\t\ttexture2D(inputImageTexture2, vec2(texel.g, .5)).g," + "\t\ttexture2D(inputImageTexture2, vec2(texel.b, .8333333)).b"
			+ "\t);"
			+ "\ttexel = saturateMatrix * texel;"
			+ "\tfloat luma = dot(lumaCoeffs, texel);"
			+ "\ttexel = vec3("  
			+ "\t\ttexture2D(inputImageTexture3, vec2(luma, texel.r)).r,"
			+ "\t\ttexture2D(inputImageTexture3, vec2(luma, texel.g)).g," 
			+ "\t\ttexture2D(inputImageTexture3, vec2(luma, texel.b)).b);"
			+ "\t"
			+ "\tgl_FragColor = vec4(texel, 1.0);}";
	
	/**
	 * Slot 0 holds the incoming image and slots 1 and 2 hold the curve and gradient textures,
	 * matching units 0 to 2.
	 */
	private int[] mTextureHandle=new int[3];

	public MLSValenciaFilter(Context context) {
		super(FRAGMENT_SHADER_VALENCIA);
		mContext= context;
	}

	@Override
	protected void onFinishInited() {
		mGLUniformInputTextureHandle2=GLES20.glGetUniformLocation(mGLProgramHandle, "inputImageTexture2");
		mGLUniformInputTextureHandle3=GLES20.glGetUniformLocation(mGLProgramHandle, "inputImageTexture3");
	}

	@Override
	protected void onPreDrawArrays(int textureId) {
	    // This fills the slots before they are bound below.
	    getTextureIds(textureId);
	    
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
		// Slot 0 is updated on every call, even after the assets are loaded, because the input
		// texture id can differ per draw.
		mTextureHandle[0]=textureId;
		if(mTexturesLoaded){
			return;
		}
	    try {
	    	if(bitmap2 == null || bitmap2.isRecycled()){
	    		mIStream = mContext.getAssets().open("mlsimagefilter/Valencia/valenciaMap.png");
	    		bitmap2 = BitmapFactory.decodeStream(mIStream);
	    	}
	    	mTextureHandle[1]=-1;
	        mTextureHandle[1]=TextureLoader.loadTexture(bitmap2, mTextureHandle[1],true);
	        if(bitmap3 == null || bitmap3.isRecycled()){
	    		mIStream = mContext.getAssets().open("mlsimagefilter/Valencia/valenciaGradientMap.png");
	    		bitmap3 = BitmapFactory.decodeStream(mIStream);
	    	}
	    	mTextureHandle[2]=-1;
	        mTextureHandle[2]=TextureLoader.loadTexture(bitmap3, mTextureHandle[2],true);
	        // The flag is reached only if both assets opened; after an IOException it stays false
	        // and the next call retries the upload.
	        mTexturesLoaded=true;
	      } catch (IOException e) {
	          e.printStackTrace();
	      }

	}

}
