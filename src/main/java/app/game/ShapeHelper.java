/*
 * Draws outlined or filled rectangles with one shared ShapeRenderer while a Batch is in use. The
 * batch is ended, the renderer draws with the batch's projection and transform, and the batch is
 * begun again. Callers must therefore call these methods between the batch's begin and end, and
 * the batch is active again when they return.
 */
package app.game;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;

public class ShapeHelper {
	/**
	 * One renderer serves every call, with room for 1000 vertices per flush.
	 */
	private static ShapeRenderer shapeRenderer = new ShapeRenderer(1000);

	// The canvas is ended while the shape renderer draws with its matrices.
	private static void beginShape(Batch canvas, ShapeType shapeType, Color color) {
		canvas.end();
		// Blending is on so that the colour's alpha draws translucently.
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		shapeRenderer.setProjectionMatrix(canvas.getProjectionMatrix());
		shapeRenderer.setTransformMatrix(canvas.getTransformMatrix());
		shapeRenderer.setColor(color);
		shapeRenderer.begin(shapeType);
	}

	public static void drawRotatedRect(Batch canvas, Color color, float x, float y, float originX, float originY,
			float width, float height, float rotation, boolean filled) {
		ShapeType shapeType = ShapeType.Filled;
		if (!filled) {
			shapeType = ShapeType.Line;
		}
		beginShape(canvas, shapeType, color);
		// Scale is fixed at 1, and the rect turns by rotation degrees about the origin, which is
		// measured from x and y.
		shapeRenderer.rect(x, y, originX, originY, width, height, 1.0F, 1.0F, rotation);
		endShape(canvas);
	}

	public static void drawRect(Batch canvas, Color color, float x, float y, float width, float height,
			boolean filled) {
		ShapeType shapeType = ShapeType.Filled;
		if (!filled) {
			shapeType = ShapeType.Line;
		}
		beginShape(canvas, shapeType, color);
		shapeRenderer.rect(x, y, width, height);
		endShape(canvas);
	}

	private static void endShape(Batch canvas) {
		shapeRenderer.end();
		canvas.begin();
	}

	public static ShapeRenderer getShapeRenderer() {
		return shapeRenderer;
	}
}
