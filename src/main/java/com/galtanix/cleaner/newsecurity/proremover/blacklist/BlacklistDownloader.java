/*
 * Downloads new blacklist files from the update server when the server's version string differs
 * from the stored one. checkForUpdate reads the first line of version.html and compares it with
 * AppPrefs.getVersion. Only on a mismatch does it call downloadDatabase. That method overwrites
 * blacklist_apps.xml, then blacklist_files.xml, in app-private storage, and records the new
 * version last. The result is the number of bytes written, 0 when already current, or -1 on any
 * network or I/O failure.
 */
package com.galtanix.cleaner.newsecurity.proremover.blacklist;

import android.content.Context;
import android.util.Log;

import com.galtanix.cleaner.newsecurity.proremover.prefs.AppPrefs;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class BlacklistDownloader {

	private Context context;

	public BlacklistDownloader(Context c) {
		this.context = c;
	}

	/**
	 * Returns 0 when the versions match, the downloaded byte total on success, and -1 on a
	 * malformed URL or a connection or read error. It does blocking network I/O, so it cannot run
	 * on the main thread.
	 */
	public Long checkForUpdate() {
		URL url = null;
		Long result = 0L;

		try {
			// The server base from AppPrefs is joined to the path by plain concatenation, so the
			// base must end with a slash for the URL to form correctly.
			url = new URL(
					AppPrefs.getUpdateServer(context) + "version.html?ref=com.galtanix.cleaner.newsecurity.proremover");
			URLConnection conn = url.openConnection();
			conn.setReadTimeout(2000);
			conn.setConnectTimeout(2000);
			conn.setRequestProperty("User-Agent",
					"Mozilla/5.0 ( compatible ) ");
			conn.setRequestProperty("Accept", "*/*");
			String readLine;
			InputStream in = conn.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			// Only the first line counts as the version; anything after it is ignored.
			readLine = reader.readLine();
			reader.close();
			if (readLine == null) {
				throw new IOException("Empty version");
			}

			Log.d("DB_DOWNLOAD", "Version in server: " + readLine);

			// Any difference triggers a download, not just a higher number. If the stored value is
			// null, equals returns false and a download follows.
			if (!readLine.equals(AppPrefs.getVersion(context))) {
				result = downloadDatabase(readLine);
			}
		} catch (MalformedURLException e) {
			Log.d("DB_DOWNLOAD", "Malformed URL: " + url);
			result = -1L;
		} catch (IOException e) {
			Log.d("DB_DOWNLOAD", "Error connecting: " + url);
			result = -1L;
		}

		return result;
	}

	/**
	 * Downloads both files in turn and returns their combined size: for example, 3000 bytes of app
	 * list plus 500 bytes of file list returns 3500. If the second download fails, the first file
	 * has already been replaced but the version is not saved, so the next check downloads both
	 * again.
	 */
	private long downloadDatabase(String version) {
		long downloadTotal = 0;
		try {
			int count;
			long total = 0;
			String filename = "blacklist_apps.xml";

			URL url = new URL(
					AppPrefs.getUpdateServer(context) + filename + "?ref=com.galtanix.cleaner.newsecurity.proremover");
			Log.d("DB_DOWNLOAD", "Downloading DB:Downloader " + url);
			HttpURLConnection uconn;

			uconn = (HttpURLConnection) url.openConnection();
			uconn.setReadTimeout(2000);
			uconn.setConnectTimeout(2000);
			uconn.setRequestMethod("GET");
			uconn.setRequestProperty("User-Agent",
					"Mozilla/5.0 ( compatible ) ");
			uconn.setRequestProperty("Accept", "*/*");
			uconn.setDoOutput(false);

			uconn.connect();

			Log.d("DB_DOWNLOAD", "Downloading FILENAME " + filename);

			Log.d("DB_DOWNLOAD", "Before Opening downloaded files " + filename);
			Log.d("DB_DOWNLOAD", "uconn.getResponseCode(); "
					+ uconn.getResponseCode());

			// input stream to read file - with 1k buffer; opened first, so an error answer keeps the old file
			InputStream input = uconn.getInputStream();
			FileOutputStream fos = context.openFileOutput(filename,
					Context.MODE_PRIVATE);
			Log.d("DB_DOWNLOAD", "After Opening downloaded files " + filename);
			byte data[] = new byte[1024];

			// read returns -1 at end of stream, which ends the loop just as 0 would.
			while ((count = input.read(data)) > 0) {
				fos.write(data, 0, count);
				total += count;
			}

			input.close();
			fos.close();

			uconn.disconnect();

			Log.d("DB_DOWNLOAD", "Apps file saved: " + filename);

			// The second request keeps adding to total, so the result covers both files. Unlike
			// the first request, it sends no User-Agent or Accept header.
			filename = "blacklist_files.xml";
			url = new URL(
					AppPrefs.getUpdateServer(context) + filename + "?ref=com.galtanix.cleaner.newsecurity.proremover");
			Log.d("DB_DOWNLOAD", "Downloading DB: " + url);

			uconn = (HttpURLConnection) url.openConnection();
			uconn.setReadTimeout(2000);
			uconn.setConnectTimeout(2000);
			uconn.setRequestMethod("GET");
			uconn.setDoOutput(false);

			uconn.connect();

			input = uconn.getInputStream();
			fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
			data = new byte[1024];

			while ((count = input.read(data)) > 0) {
				fos.write(data, 0, count);
				total += count;
			}

			input.close();
			fos.close();

			uconn.disconnect();

			Log.d("DB_DOWNLOAD", "Files file saved: " + filename);

			// Save the version in preferences
			AppPrefs.saveVersion(context, version);

			// Reached only when both files were written and the version saved; any IOException
			// skips here and leaves -1.
			downloadTotal = total;
		} catch (IOException e) {
			Log.d("DB_DOWNLOAD", "Error:" + e);
			downloadTotal = -1;
		}
		return downloadTotal;

	}

}
