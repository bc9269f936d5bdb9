/*
 * Provides file and text helpers: extracting a zip archive into a directory, turning a JSON array
 * into a String array, and splitting text on a token into trimmed, non-empty parts.
 */
package app.game;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

public class FileUtils {
	/**
	 * Entries are handled in stream order. A directory entry loses its trailing separator and is
	 * created; a file entry overwrites any existing file. Every path goes through entryFile first.
	 */
	public static void unzip(File source, File target) throws IOException {
		ZipInputStream zin = new ZipInputStream(new FileInputStream(source));
		try {
			ZipEntry ze = null;
			while ((ze = zin.getNextEntry()) != null) {
				String name = ze.getName();
				if (ze.isDirectory()) {
					name = name.substring(0, name.length() - 1);
					File f = entryFile(target, name);
					f.mkdirs();
				} else {
					File f = entryFile(target, name);
					if (!f.exists()) {
						// Parents are created here as well, since a file entry can come before the
						// entry for its directory.
						f.getParentFile().mkdirs();
						f.createNewFile();
					}
					FileOutputStream fout = new FileOutputStream(f);
					try {
						byte[] buffer = new byte[1024];

						// read returns -1 at the end of the current entry, not of the archive, so
						// each file gets only its own bytes.
						for (int count; (count = zin.read(buffer)) != -1;) {
							fout.write(buffer, 0, count);
							fout.flush();
						}
					} finally {
						fout.close();
					}
				}
			}
		} finally {
			zin.close();
		}
	}

	/**
	 * Compares canonical paths, so the entry must resolve to the target itself or to somewhere
	 * under target plus a separator. With target /out, the entry ../x resolves to /x and throws.
	 * The added separator keeps /out2 from matching.
	 */
	private static File entryFile(File target, String name) throws IOException {
		File f = new File(target.getPath() + File.separator + name);
		String base = new File(target.getPath() + File.separator).getCanonicalPath();
		String path = f.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		if (!path.equals(base) && !path.startsWith(prefix)) {
			throw new IOException("Entry is outside of the target dir: " + name);
		}
		return f;
	}

	public static String[] toStringArray(JsonValue list) {
		if (list == null)
			return null;
		String[] array = new String[list.size];
		for (int i = 0; i < array.length; i++)
			array[i] = list.getString(i);
		return array;
	}

	/**
	 * Null source gives null. Splitting "a\r\nb\n\nc" on "\n" yields "a" (\r cut), "b", then an
	 * empty part that is dropped, then "c", the tail after the last token.
	 */
	public static String[] split(String source, String token) {
		if (source == null)
			return null;

		Array<String> parts = new Array<String>();
		boolean end = false;
		int start = 0;
		while (!end) {
			int offset;

			offset = source.indexOf(token, start);

			if (offset == -1) {
				offset = source.length();
				end = true;
			}

			// a '\r' right before the token is cut off the part
			int stop = offset > 0 && source.charAt(offset - 1) == '\r' ? offset - 1 : offset;

			String text = source.substring(start, stop).trim();
			if (!text.equals(""))
				parts.add(text);

			start = offset + token.length();
		}
		return parts.toArray(String.class);
	}
}
