/*
 * An AssetManager loader for Textures stored with the same byte encoding. loadAsync either takes
 * ready TextureData from the parameter or decodes the file into a pixmap-backed FileTextureData,
 * and keeps it in pendingData. loadSync then loads that data into the caller's existing Texture or
 * into a new one, and applies wrap and filter settings. pendingData is one holder reused by every
 * load, so loadSync always uses what the latest loadAsync stored.
 */
package app.game;

import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.files.FileHandle;

public class TextureLoader extends AsynchronousAssetLoader<Texture, TextureParameter> {
	/**
	 * Carries the prepared data and an optional target texture from loadAsync to loadSync.
	 */
	public static class TextureHolder {
		TextureData textureData;
		Texture texture;
		String fileName;
	}

	TextureHolder pendingData = new TextureHolder();

	public TextureLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	// Images are stored with every byte XOR-ed with the file length modulo 256.
	private Pixmap decodePixmap(FileHandle targetFile) {
		Gdx2DPixmap gdx2dPixmap = null;
		try {
			byte[] buffer = targetFile.readBytes();
			// A 300-byte file uses key 44. The byte cast keeps the low 8 bits, so each byte stays
			// in range.
			short key = (short) (buffer.length % 256);
			for (int i = 0; i < buffer.length; i++) {
				buffer[i] = (byte) (buffer[i] ^ key);
			}

			gdx2dPixmap = new Gdx2DPixmap(buffer, 0, buffer.length, 0);
		} catch (Exception e) {
			throw new GdxRuntimeException("Couldn't load file: " + targetFile, e);
		}

		return new Pixmap(gdx2dPixmap);
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, TextureParameter parameter) {
		// A plain image has nothing to load first, and AssetManager treats null as no
		// dependencies.
		return null;
	}

	@Override
	public void loadAsync(AssetManager manager, String fileName, FileHandle file, TextureParameter parameter) {
		pendingData.fileName = fileName;

		// Caller-supplied TextureData is used as is after being prepared if needed, and the file
		// is never read.
		if (parameter != null && parameter.textureData != null) {
			pendingData.textureData = parameter.textureData;
			if (!pendingData.textureData.isPrepared())
				pendingData.textureData.prepare();
			pendingData.texture = parameter.texture;
			return;
		}

		Format format = null;
		boolean genMipMaps = false;
		// Reset so that a texture from an earlier load is not reloaded by this one.
		pendingData.texture = null;

		if (parameter != null) {
			format = parameter.format;
			genMipMaps = parameter.genMipMaps;
			pendingData.texture = parameter.texture;
		}

		Pixmap pixmap = decodePixmap(file);

		// The pixmap is already decoded, so the data does not read the file again; a null format
		// keeps the pixmap's own format.
		pendingData.textureData = new FileTextureData(file, pixmap, format, genMipMaps);
	}

	@Override
	public Texture loadSync(AssetManager manager, String fileName, FileHandle file, TextureParameter parameter) {
		if (pendingData == null)
			return null;

		Texture texture = pendingData.texture;
		// Reloading the given Texture keeps the object that callers already hold.
		if (texture != null) {
			texture.load(pendingData.textureData);
		} else {
			texture = new Texture(pendingData.textureData);
		}
		// Without a parameter the texture keeps Texture's default wrap and filter.
		if (parameter != null) {
			texture.setWrap(parameter.wrapU, parameter.wrapV);
			texture.setFilter(parameter.minFilter, parameter.magFilter);
		}

		return texture;
	}
}
