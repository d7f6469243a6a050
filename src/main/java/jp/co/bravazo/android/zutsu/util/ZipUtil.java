/*
 * Unpacks a resource zip into the app's files directory and builds a map from image names to
 * extracted file paths. extract writes each entry and returns the paths with img.json first.
 * createImgMap reads that first file as a JSON array of objects and resolves each value in them to
 * a path. It then overwrites img.json with the resolved map and publishes the map through
 * SystemConfig.
 */
package jp.co.bravazo.android.zutsu.util;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZipUtil {
	private static final String TAG = "ZipUtil";
	
	public static List<String> extract(Context context, String zipFile) {
		ZipInputStream zipInputStream = null;
		
		try {
			List<String> imageList = new ArrayList<>();
			zipInputStream = new ZipInputStream(new FileInputStream(zipFile));
			ZipEntry zipEntry;
			while ((zipEntry = zipInputStream.getNextEntry()) != null) {
				File file = new File(zipEntry.getName());
				// Only the entry's last path segment is kept, so entries are written flat and
				// same-named entries from different folders overwrite each other.
				FileOutputStream outputStream = new FileOutputStream(context.getFilesDir() + "/" + file.getName());
				BufferedOutputStream bufferStream = new BufferedOutputStream(outputStream);
				String filePath = context.getFilesDir() + "/" + file.getName();
				byte[] buffer = new byte[1024];
				int length;
				while ((length = zipInputStream.read(buffer)) != -1)
					bufferStream.write(buffer, 0, length);
				zipInputStream.closeEntry();
				bufferStream.close();
				// img.json は先頭に置く
				if (filePath.contains("img.json"))
					imageList.add(0, filePath);
				else
					imageList.add(filePath);
			}
			// The first path, which is img.json when the zip has one, is saved in preferences
			// under key_get_resources_other_path.
			String path = imageList.get(0);
			context.getSharedPreferences("zutsu_pref", Context.MODE_PRIVATE)
					.edit()
					.putString("key_get_resources_other_path", path)
					.apply();
			return imageList;
		} catch (IOException e) {
			return null;
		} finally {
			if (zipInputStream != null) {
				try {
					zipInputStream.close();
				} catch (IOException e) {
					// ignore.
				}
			}
		}
	}

	public static void createImgMap(Context context, String zipFilePath) throws Exception {

		List<String> imageList = extract(context, zipFilePath);

		// Index 0 is read as img.json because extract moves that file to the front.
		BufferedReader reader = new BufferedReader(new FileReader(imageList.get(0)));

		String line;
		String jsonString = "";
		while ((line = reader.readLine()) != null) {
			jsonString += line;
		}
		JSONArray array = new JSONArray(jsonString);
		HashMap<String, String> result = new HashMap<>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject row = array.optJSONObject(i);
			for (Iterator<?> iterator = row.keys(); iterator.hasNext();) {
				// Every value, not key, of every object becomes a map key with an empty path.
				result.put(row.getString(iterator.next().toString()), "");
			}
		}
		for (Map.Entry<String, String> entry : result.entrySet()) {
			String key = entry.getKey();
			for (int j = 0; j < imageList.size(); j++) {
				// A name takes the first extracted path that contains it, so "btn.png" maps to
				// ".../files/btn.png"; names with no match keep "".
				if (imageList.get(j).contains(key)) {
					result.put(key, imageList.get(j));
					break;
				}
			}
		}
		JSONObject resultJsonObj = new JSONObject(result);
		// The file is rewritten as a one-element array holding the resolved map.
		JSONArray resultJsonArray = new JSONArray("[" + resultJsonObj.toString() + "]");
		FileOutputStream fOut = new FileOutputStream(imageList.get(0));
		fOut.write(resultJsonArray.toString().getBytes());
		fOut.close();
		SystemConfig.setImageMap(result);
	}
}
