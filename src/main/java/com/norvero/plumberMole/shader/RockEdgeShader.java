/*
 * Draws thick polygon outlines. Callers size a shared vertex buffer with setVerticesCount, fill it
 * one outline at a time with setVerticesFT, then call render each frame. The last vertex of each
 * outline carries an encoded x that render decodes to find where each loop closes. render draws
 * segments along each outline, then a filled circle at every vertex to round the joints.
 */
package com.norvero.plumberMole.shader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Matrix4;

public class RockEdgeShader {
	private ShapeRenderer rendererLine;
	private ShapeRenderer rendererCircle;
	private float[] vertices;

	private int Cnt;
	/**
	 * Line width before scaling; the constructor divides it by scale, so scale 2 gives 15. The
	 * circles use half of it as their radius.
	 */
	private float edgeWidth = 30;
	
	private int outlineStart = 0;

	public RockEdgeShader(float scale) {
		rendererLine = new ShapeRenderer();
		rendererCircle = new ShapeRenderer();
		rendererLine.setColor(0.39607844f, 0.47058824f, 0.5686275f, 1);
		rendererCircle.setColor(0.39607844f, 0.47058824f, 0.5686275f, 1);
		edgeWidth = edgeWidth/scale;
	}

	public void dispose() {
		if(rendererLine != null) {
			rendererLine.dispose();
		}

		if(rendererCircle != null) {
			rendererCircle.dispose();
		}
	}

	public void setVerticesCount(int cnt) {
		outlineStart = 0;
		Cnt = cnt;
		vertices = new float[Cnt * 2];
	}

	/** The last vertex of each outline is stored as -x - 1000 to mark the end of that outline. */
	public void setVerticesFT(float[] vt, int f, int t) {
		// f and t are destination vertex indices, while vt is read from index 0, so vt holds t - f
		// points. x values must be non-negative so that real points are never mistaken for the end
		// marker, which render detects by a value below -999.
		for(int i = f; i < t; ++i) {
			if(i == t - 1) {
				vertices[i * 2] = -vt[(i - f) * 2] - 1000;
			}else {
				vertices[i * 2] = vt[(i - f) * 2];
			}
			
			vertices[i * 2 + 1] = vt[(i - f) * 2 + 1];
		}
	}

	public void render(Matrix4 projMatrix) {
		rendererLine.setProjectionMatrix(projMatrix);
		rendererCircle.setProjectionMatrix(projMatrix);

		Gdx.gl20.glLineWidth(edgeWidth);
		rendererLine.begin(ShapeType.Line);
		// Trace for outlines {0,1,2} and {3,4}: segments 0-1 and 1-2, then at i=3 the closing
		// segment 2-0 and outlineStart=3, then 3-4. No segment joins 2 and 3.
		outlineStart = 0;
		for(int i = 1; i < Cnt; ++i) {
			if(vertices[i * 2  - 2] < -999) {
				// close the previous outline back to its first vertex
				rendererLine.line(-vertices[i * 2 - 2] - 1000, vertices[i * 2 - 1], vertices[outlineStart * 2], vertices[outlineStart * 2 + 1]);
				outlineStart = i;
			}else {
				if(vertices[i * 2  ] < -999) {
					rendererLine.line(vertices[i * 2 - 2], vertices[i * 2 - 1], -vertices[i * 2] - 1000, vertices[i * 2 + 1]);
				}else {
					rendererLine.line(vertices[i * 2  - 2], vertices[i * 2 - 1], vertices[i * 2], vertices[i * 2 + 1]);
				}	
			}
		}
		
		// The loop never closes the last outline, so it is closed here from its first vertex to
		// the final, marked vertex. With fewer than two vertices no lines are drawn, only circles.
		if(Cnt > 1) {
			if(vertices[(Cnt - 1) * 2] < -999) {
				rendererLine.line(vertices[outlineStart * 2], vertices[outlineStart * 2 + 1], -vertices[(Cnt - 1) * 2] - 1000, vertices[Cnt * 2 - 1]);
			}
		}
		rendererLine.end();
		
		rendererCircle.begin(ShapeType.Filled);
		for(int i = 0; i < Cnt; ++i) {
			rendererCircle.circle(vertices[i * 2] < 0 ? -vertices[i * 2] - 1000 : vertices[i * 2] , vertices[i * 2 + 1], edgeWidth/2.0f);
		}
		rendererCircle.end();
	}
	

	
}
