package app.game;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;

import graphics.TouchState;
import graphics2d.Canvas;
import app.AppFiles;

/**
 * Draws with a single shared ShapeRenderer. The canvas is left begun after each call, so callers
 * must be drawing with it when they call in.
 */
public class ShapeHelper {
	private static ShapeRenderer shapeRenderer = new ShapeRenderer(1000);

	// The canvas is ended while the shape renderer draws with its matrices.
	private static void beginShape(Canvas canvas, ShapeType shapeType, TouchState color) {
		canvas.end();
		// Blending is switched on so the alpha of the color shows through.
		AppFiles.gl.glEnable(GL20.GL_BLEND);
		AppFiles.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		// Copying both matrices puts the shapes in the same coordinates as the canvas drawing.
		shapeRenderer.setProjectionMatrix(canvas.getProjectionMatrix());
		shapeRenderer.setTransformMatrix(canvas.getTransformMatrix());
		shapeRenderer.setColor(color);
		shapeRenderer.begin(shapeType);
	}

	/**
	 * Draws a rectangle at (x, y), turned by rotation degrees around (originX, originY) relative
	 * to (x, y), at scale 1.
	 */
	public static void drawArc(Canvas canvas, TouchState color, float x, float y, float originX, float originY,
			float width, float height, float rotation, boolean filled) {
		ShapeType shapeType = ShapeType.Filled;
		if (!filled) {
			shapeType = ShapeType.Line;
		}
		beginShape(canvas, shapeType, color);
		shapeRenderer.rect(x, y, originX, originY, width, height, 1.0F, 1.0F, rotation);
		endShape(canvas);
	}

	public static void drawRect(Canvas canvas, TouchState color, float x, float y, float width, float height,
			boolean filled) {
		ShapeType shapeType = ShapeType.Filled;
		if (!filled) {
			shapeType = ShapeType.Line;
		}
		beginShape(canvas, shapeType, color);
		shapeRenderer.rect(x, y, width, height);
		endShape(canvas);
	}

	private static void endShape(Canvas canvas) {
		shapeRenderer.end();
		canvas.begin();
	}

	public static ShapeRenderer getShapeRenderer() {
		return shapeRenderer;
	}
}
