/*
 * Builds a textured quad spanning clip space from -1 to 1, its vertices ordered bottom-left,
 * bottom-right, top-left, top-right as a triangle strip takes them. The texture coordinates flip
 * v, so bitmap row 0 lands at the top of the quad. The constructor copies both arrays into direct,
 * native-order float buffers with position reset to 0.
 */
package com.fentelio.gl;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class QuadTexture extends TextureBase {
	// x and y axes
	private final int coordsPerVertex = 2;
	
	// quad vertex coordinates
	private final float vertexCoords[] = {
			-1.0f,	-1.0f,
			1.0f,	-1.0f,
			-1.0f,	1.0f,
			1.0f,	1.0f
	};
	
	// texture coordinates
	private final float textureCoords[] = {
			0.0f,	1.0f,
			1.0f,	1.0f,
			0.0f,	0.0f,
			1.0f,	0.0f
	};
	
	public QuadTexture() {
		initVertexBuffer();
		initTextureBuffer();
	}
	
	private void initVertexBuffer() {
		// Four bytes per float; native byte order is what GL reads.
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertexCoords.length*4);
		byteBuf.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuf.asFloatBuffer();
		((Buffer) vertexBuffer.put(vertexCoords)).position(0);
	}
	
	private void initTextureBuffer() {
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(textureCoords.length*4);
		byteBuf.order(ByteOrder.nativeOrder());
		textureBuffer = byteBuf.asFloatBuffer();
		((Buffer) textureBuffer.put(textureCoords)).position(0);
	}
	
	@Override
	public FloatBuffer getVertexBuffer() { return vertexBuffer; }
	
	@Override
	public FloatBuffer getTextureBuffer() { return textureBuffer; }
	
	@Override
	public float[] getVertexArray() { return vertexCoords; }
}
