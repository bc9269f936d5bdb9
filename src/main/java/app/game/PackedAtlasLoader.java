/*
 * An AssetManager loader for TextureAtlas whose page images are stored byte-encoded.
 * getDependencies parses the atlas description into the atlasData field and declares one Texture
 * dependency per page. loadSync then decodes every page file itself, attaches the textures to the
 * pages and builds the atlas. Because atlasData is set in getDependencies and read in loadSync,
 * the two must run in that order for the same file.
 */
package app.game;

import java.util.Iterator;

import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader.TextureAtlasParameter;
import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.files.FileHandle;

public class PackedAtlasLoader extends AsynchronousAssetLoader<TextureAtlas, TextureAtlasParameter> {
	/**
	 * The most recently parsed atlas description, replaced on each getDependencies call.
	 */
	TextureAtlasData atlasData;

	public PackedAtlasLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	// Page images are stored with every byte XOR-ed with the file length modulo 256.
	private Pixmap decodePixmap(FileHandle targetFile) {
		// Gdx2DPixmap parses the decoded bytes as an image. For a 1000-byte file the key is 1000 %
		// 256 = 232. Any failure is rethrown naming the file.
		Gdx2DPixmap gdx2dPixmap = null;
		try {
			byte[] buffer = targetFile.readBytes();
			short key = (short) (buffer.length % 256);
			for (int i = 0; i < buffer.length; i++) {
				buffer[i] ^= key;
			}

			gdx2dPixmap = new Gdx2DPixmap(buffer, 0, buffer.length, 0);
		} catch (Exception e) {
			throw new GdxRuntimeException("Couldn't load file: " + targetFile, e);
		}

		return new Pixmap(gdx2dPixmap);
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, TextureAtlasParameter parameter) {
		// Page images are resolved from the atlas file's own directory; flip defaults to false
		// when no parameter is given.
		FileHandle imgDir = file.parent();
		if (parameter != null) {
			atlasData = new TextureAtlasData(file, imgDir, parameter.flip);
		} else {
			atlasData = new TextureAtlasData(file, imgDir, false);
		}

		Array<AssetDescriptor> dependencies = new Array<AssetDescriptor>();

		Iterator<TextureAtlasData.Page> iterator = atlasData.getPages().iterator();
		while (iterator.hasNext()) {
			TextureAtlasData.Page entry = iterator.next();
			// Each page's format, mipmap and wrap settings are carried into its texture
			// parameters.
			TextureParameter params = new TextureParameter();
			params.format = entry.format;
			params.genMipMaps = entry.useMipMaps;
			params.wrapU = entry.uWrap;
			params.wrapV = entry.vWrap;
			dependencies.add(new AssetDescriptor(entry.textureFile, Texture.class, params));
		}

		return dependencies;
	}

	/**
	 * All work is in loadSync, which AssetManager runs on the render thread where GL textures can
	 * be created.
	 */
	@Override
	public void loadAsync(AssetManager manager, String fileName, FileHandle file, TextureAtlasParameter parameter) {
	}

	@Override
	public TextureAtlas loadSync(AssetManager manager, String fileName, FileHandle file, TextureAtlasParameter parameter) {
		return buildAtlas(manager, fileName, file, parameter);
	}

	public TextureAtlas buildAtlas(AssetManager manager, String fileName, FileHandle file, TextureAtlasParameter parameter) {
		Iterator<TextureAtlasData.Page> iterator = atlasData.getPages().iterator();

		while (iterator.hasNext()) {
			TextureAtlasData.Page entry = iterator.next();
			// With a texture already set on the page, the TextureAtlas constructor uses it instead
			// of loading the page file.
			entry.texture = new Texture(decodePixmap(entry.textureFile));
		}

		return new TextureAtlas(atlasData);
	}
}
