package app.game;

import java.util.Iterator;

import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;

import graphics.Pixmap;
import graphics.Texture;
import graphics2d.Atlas;
import graphics2d.Atlas.Data;
import assets.AssetDescriptor;
import assets.AssetManager;
import loaders.AssetResolver;
import loaders.AsynchronousAssetLoader;
import loaders.AtlasAssetLoader.AtlasParameter;
import loaders.TextureAssetLoader.TextureParameter;
import utils.ObjectList;
import utils.PoolException;
import files.TextFile;

public class PackedAtlasLoader extends AsynchronousAssetLoader<Atlas, AtlasParameter> {
	Data atlasData;

	public PackedAtlasLoader(AssetResolver resolver) {
		super(resolver);
	}

	// Page images are stored with every byte XOR-ed with the file length modulo 256.
	private Pixmap decodePixmap(TextFile targetFile) {
		com.badlogic.gdx.graphics.g2d.Gdx2DPixmap gdx2dPixmap = null;
		try {
			byte[] buffer = targetFile.readBytes();
			// For example, a 1000-byte file gives key 232. Applying the same XOR again restores
			// the bytes.
			short key = (short) (buffer.length % 256);
			for (int i = 0; i < buffer.length; i++) {
				buffer[i] ^= key;
			}

			gdx2dPixmap = new Gdx2DPixmap(buffer, 0, buffer.length, 0);
		} catch (Exception e) {
			// Any read or decode failure is reported with the file name.
			throw new PoolException("Couldn't load file: " + targetFile, e);
		}

		return new Pixmap(gdx2dPixmap);
	}

	@Override
	public ObjectList<AssetDescriptor> getDependencies(String fileName, TextFile file, AtlasParameter parameter) {
		TextFile imgDir = file.parent();
		if (parameter != null) {
			atlasData = new Atlas.Data(file, imgDir, parameter.flip);
		} else {
			atlasData = new Atlas.Data(file, imgDir, false);
		}

		ObjectList<AssetDescriptor> dependencies = new ObjectList<AssetDescriptor>();

		Iterator iterator = atlasData.getEntries().iterator();
		while (iterator.hasNext()) {
			Data.Entry entry = (Data.Entry) iterator.next();
			TextureParameter params = new TextureParameter();
			params.format = entry.format;
			params.useMipMaps = entry.useMipMaps;
			params.uWrap = entry.uWrap;
			params.vWrap = entry.vWrap;
			dependencies.add(new AssetDescriptor(entry.file, Texture.class, params));
		}

		return dependencies;
	}

	@Override
	public void loadAsync(AssetManager manager, String fileName, TextFile file, AtlasParameter parameter) {
	}

	@Override
	public Atlas loadSync(AssetManager manager, String fileName, TextFile file, AtlasParameter parameter) {
		return buildAtlas(manager, fileName, file, parameter);
	}

	/**
	 * Every page texture is made here from the decoded file and set on its entry.
	 */
	public Atlas buildAtlas(AssetManager manager, String fileName, TextFile file, AtlasParameter parameter) {
		Iterator iterator = atlasData.getEntries().iterator();

		while (iterator.hasNext()) {
			Data.Entry entry = (Data.Entry) iterator.next();
			entry.texture = new Texture(decodePixmap(entry.file));
		}

		return new Atlas(atlasData);
	}
}
