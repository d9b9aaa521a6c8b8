/*
 * Base for the GPU image filters: it compiles a vertex and fragment shader pair into a program,
 * finds the position, texture-coordinate and input-sampler locations, and draws a textured quad.
 * initFilter must run on a thread with a current GL context before onDraw, and destroy undoes it.
 * Subclasses hook in at three points: onFinishInited after the program is created, onPreDrawArrays
 * just before the draw to bind extra textures, and onDestroy after the program is deleted.
 * mTexturesLoaded is the once-per-init load flag shared with subclasses.
 */
package com.fentelio.filter;

import android.opengl.GLES20;

import com.fentelio.gl.TextureBase;
import com.fentelio.util.TextureLoader;

public class MLSFilter {

	/**
	 * Passes the position through unchanged and hands the first two texture-coordinate components
	 * to the fragment stage.
	 */
	public static final String VERTEX_SHADER_NO_FILTER = "attribute vec4 a_Position;"
			+ "attribute vec4 a_InputTextureCoordinate;"
			+ "varying vec2 textureCoordinate;"
			+ "void main()"
			+ "{"
			+ "    gl_Position = a_Position;"
			+ "    textureCoordinate = a_InputTextureCoordinate.xy;"
			+ "}";

	/**
	 * Outputs the input texture's color unchanged; used when no fragment shader is given.
	 */
	public static final String FRAGMENT_SHADER_NO_FILTER = "varying highp vec2 textureCoordinate;"
			+ "uniform sampler2D inputImageTexture;"
			+ "void main()"
			+ "{"
			+ "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" + "}";

	protected int mGLUniformTextureHandle;
	protected int mGLAttribPositionHandle;
	protected int mGLAttribTexCoordHandle;
	protected int mGLProgramHandle;

	private String mVertexShader;
	private String mFragmentShader;

	private int mOutputWidth;
	private int mOutputHeight;

	private boolean isInited;

	/**
	 * Set by a subclass once its own map textures are uploaded. Each init clears it, since a new
	 * program may be on a new GL context (new surface, off-screen save) and needs them again.
	 */
	protected boolean mTexturesLoaded;

	public MLSFilter() {
		this(VERTEX_SHADER_NO_FILTER, FRAGMENT_SHADER_NO_FILTER);
	}

	public MLSFilter(final String fragmentShader) {
		this(VERTEX_SHADER_NO_FILTER, fragmentShader);
	}

	public MLSFilter(final String vertexShader, final String fragmentShader) {
		mVertexShader = vertexShader;
		mFragmentShader = fragmentShader;
	}

	public void initFilter() {
		mGLProgramHandle = TextureLoader.createProgram(mVertexShader, mFragmentShader);
		mGLAttribPositionHandle = GLES20.glGetAttribLocation(mGLProgramHandle, "a_Position");
		mGLAttribTexCoordHandle = GLES20.glGetAttribLocation(mGLProgramHandle,
				"a_InputTextureCoordinate");
		mGLUniformTextureHandle = GLES20
				.glGetUniformLocation(mGLProgramHandle, "inputImageTexture");

		mTexturesLoaded = false;
		onFinishInited();
		// Set last, so no draw happens until every location, including subclass ones, is known.
		isInited = true;
	}

	protected void onFinishInited() {
	}

	/**
	 * Before init or after destroy, only glUseProgram runs and nothing is drawn; a null texture
	 * returns at once.
	 */
	public void onDraw(final TextureBase texture) {
		if (texture == null) {
			return;
		}

		GLES20.glUseProgram(mGLProgramHandle);

		if (isInited == true) {
			// 绑定顶点坐标&纹理坐标
			GLES20.glVertexAttribPointer(mGLAttribPositionHandle, 2, GLES20.GL_FLOAT, false, 0,
					texture.getVertexBuffer());
			GLES20.glEnableVertexAttribArray(mGLAttribPositionHandle);

			// Both buffers are read as tightly packed float pairs (stride 0), so each must hold at
			// least 8 floats for the 4 vertices drawn.
			GLES20.glVertexAttribPointer(mGLAttribTexCoordHandle, 2, GLES20.GL_FLOAT, false, 0,
					texture.getTextureBuffer());
			GLES20.glEnableVertexAttribArray(mGLAttribTexCoordHandle);

			if (texture.getTextureId() != -1) {
				// 绑定纹理
				GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getTextureId());
				GLES20.glUniform1i(mGLUniformTextureHandle, 0);
			}

			// Subclasses may rebind unit 0 and add more units here; they receive the id even when
			// it is -1.
			onPreDrawArrays(texture.getTextureId());

			// 绘制
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

			// 将绑定的顶点坐标&纹理坐标去除绑定
			GLES20.glDisableVertexAttribArray(mGLAttribPositionHandle);
			GLES20.glDisableVertexAttribArray(mGLAttribTexCoordHandle);

			// Unbinds only the unit active at this point, which is the last unit a subclass
			// selected.
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		}
	}

	protected void onPreDrawArrays(int textureId) {
	}

	/**
	 * Final, so subclasses clean up in onDestroy, which runs after the program is deleted;
	 * isInited is cleared first so onDraw stops drawing.
	 */
	public final void destroy() {
		isInited = false;
		GLES20.glDeleteProgram(mGLProgramHandle);
		onDestroy();
	}

	public void onDestroy() {

	}

	public int getGLProgramHandle() {
		return mGLProgramHandle;
	}

	/**
	 * Only records the size for the getters; drawing does not use it.
	 */
	public void onOutputSizeChanged(final int width, final int height) {
		mOutputWidth = width;
		mOutputHeight = height;
	}

	public int getmOutputWidth() {
		return mOutputWidth;
	}

	public void setmOutputWidth(int mOutputWidth) {
		this.mOutputWidth = mOutputWidth;
	}

	public int getmOutputHeight() {
		return mOutputHeight;
	}

	public void setmOutputHeight(int mOutputHeight) {
		this.mOutputHeight = mOutputHeight;
	}

}
