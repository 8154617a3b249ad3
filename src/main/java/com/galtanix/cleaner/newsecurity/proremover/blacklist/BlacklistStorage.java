/*
 * Reads the blacklist lists from app-private files and seeds those files from the bundled assets.
 * readStrings and readEntries open the named private file and hand the stream to a parser.
 * copyAssets copies every file under the asset folder "blacklist" into private storage under the
 * same name; BlacklistDownloader later overwrites those same names.
 */
package com.galtanix.cleaner.newsecurity.proremover.blacklist;

import android.content.Context;
import android.content.res.AssetManager;

import com.galtanix.cleaner.newsecurity.proremover.helper.EntryParser;
import com.galtanix.cleaner.newsecurity.proremover.helper.StringParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class BlacklistStorage {

	/**
	 * Any failure, such as a missing file or a parser exception, is printed and yields an empty
	 * list. Callers then treat every item as not blacklisted.
	 */
	public static List<String> readStrings(Context context, String filename) {

		List<String> result = new ArrayList<String>();
		try {
			FileInputStream fis = context.openFileInput(filename);
			StringParser p = new StringParser();
			result = p.parse(fis);
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Works like readStrings but parses VulnerabilityEntry records and passes id through to the
	 * parser; on failure it also returns an empty list.
	 */
	public static List<VulnerabilityEntry> readEntries(Context context, String filename, int id) {

		List<VulnerabilityEntry> result = new ArrayList<VulnerabilityEntry>();
		try {
			FileInputStream fis = context.openFileInput(filename);
			EntryParser p = new EntryParser();
			result = p.parse(fis, id);
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void copyAssets(Context c) {
		AssetManager assetManager = c.getAssets();
		String[] files = null;
		try {
			files = assetManager.list("blacklist");
		} catch (IOException e) {
		}
		// Each file is copied independently: an IOException on one file is swallowed and the loop
		// moves on to the next.
		for (String filename : files) {
			InputStream in = null;
			FileOutputStream out = null;
			try {
				in = assetManager.open("blacklist" + File.separator + filename);
				out = c.openFileOutput(filename, Context.MODE_PRIVATE);
				copyStream(in, out);
				in.close();
				out.flush();
				out.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Copies until read returns -1, writing only the bytes actually read into the buffer each
	 * time.
	 */
	private static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

}
