/*
 * Holds a quad's coordinate buffers, which subclasses fill, and the id of one GL texture, -1 when
 * none is loaded. uploadBitmap pads an odd-width bitmap with one transparent column, passes it
 * with the current id to TextureLoader and keeps the id returned; deleteTexture frees the texture
 * and resets the id to -1.
 */
package com.fentelio.gl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.opengl.GLES20;

import com.fentelio.util.TextureLoader;

import java.nio.FloatBuffer;

public abstract class TextureBase {
	protected FloatBuffer vertexBuffer;
	protected FloatBuffer textureBuffer;
	protected int textureId = -1;
	
	public abstract float[] getVertexArray();
	
	public Point uploadBitmap(Bitmap bitmap, boolean generateMipmap) {
		final Point dimension = new Point();
		Bitmap targetBitmap = null;
		// pad odd widths by one transparent column
		if(bitmap.getWidth() % 2 == 1) {
			targetBitmap = Bitmap.createBitmap(bitmap.getWidth() + 1,
					bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(targetBitmap);
			canvas.drawARGB(0, 0, 0, 0);
			canvas.drawBitmap(bitmap, 0f, 0f, null);
		}
		
		textureId = TextureLoader.loadTexture((targetBitmap != null) ? targetBitmap : bitmap, textureId, generateMipmap);
		// Only the padded copy is recycled; the caller's bitmap stays with the caller.
		if(targetBitmap != null) targetBitmap.recycle();
		
		// The size returned is the unpadded one: a 101x50 bitmap reports width 101 while the
		// texture is 102 wide.
		dimension.x = bitmap.getWidth();
		dimension.y = bitmap.getHeight();
		
		return dimension;
	}
	
	public void deleteTexture() {
		// Like any GLES20 call, this needs a GL context current on the calling thread.
		GLES20.glDeleteTextures(1, new int[] { textureId }, 0);
		textureId = -1;
	}
	
	public FloatBuffer getVertexBuffer() {
		return vertexBuffer;
	}
	
	public FloatBuffer getTextureBuffer() {
		return textureBuffer;
	}
	
	public int getTextureId() {
		return textureId;
	}
}
