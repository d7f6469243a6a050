/*
 * Downloads a resource zip in the background and turns it into the app's image map. The loader
 * asks the server for a download URL keyed by targetFileName. It streams the file into a temp file
 * in the cache directory while updating the shared ProgressDialog, hands it to
 * ZipUtil.createImgMap, then deletes it. The result is "" on success and null on an empty name or
 * any failure.
 */
package jp.co.bravazo.android.zutsu.util;

import android.app.ProgressDialog;
import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import jp.co.bravazo.android.zutsu.util.connect.Other;

/**
 * リソースダウンローダー
 * 
 */
public class ZipDownloadTaskLoader extends AsyncTaskLoader<String> {

	String targetFileName = "";
	Context mContext;
	ProgressDialog mProgress;

	public ZipDownloadTaskLoader(Context context, String targetFileName, ProgressDialog mProgress) {
		super(context);
		mContext = context;
		this.targetFileName = targetFileName;
		this.mProgress = mProgress;
	}

	@Override
	public String loadInBackground() {
		try {
			if (targetFileName == null || targetFileName.equals("")) {
				return null;
			}

			// DL先のURLを取得
			HashMap<String, String> sendParams = new HashMap<>();
			// The target name is sent under the "density" parameter, and the reply's "url" field
			// is the download address.
			sendParams.put("density", targetFileName);
			String rowJson = Other.accessRecord(11, sendParams);
			HashMap<String, ?> getParm = Utility.jsonString2HashMap(rowJson);
			String baseUrl = (String) getParm.get("url");

			DebugLogger.d("baseUrl[" + baseUrl + "]");

			URL url = new URL(baseUrl);

			String urlStr = baseUrl;
			DebugLogger.d("urlStr[" + urlStr + "]");
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.connect();
			int fileLength = urlConnection.getContentLength();
			DebugLogger.i("fileLength:" + fileLength + "[byte]");

			File outputFile = File.createTempFile("image_resource", ".zip", mContext.getCacheDir());
			FileOutputStream fos = new FileOutputStream(outputFile);
			InputStream is = urlConnection.getInputStream();
			// 読み込む単位をバッファとする
			byte[] buffer = new byte[1024];
			int size, total = 0;
			// 読み込み終わりがEOFに達するまで読み込み処理を繰り返す
			while ((size = is.read(buffer)) != -1) {
				total += size;
				// Percent done is bytes read so far over Content-Length, so 512 of 2048 bytes
				// gives 25.
				mProgress.setProgress((int) (((float)total / fileLength) * 100));
				fos.write(buffer, 0, size);
			}
			fos.close();

			is.close();

			// The output stream is closed before this call, so the zip is complete on disk when
			// extraction reads it.
			ZipUtil.createImgMap(mContext, outputFile.getPath());

			if (outputFile.exists()) {
				outputFile.delete();
				DebugLogger.i("outputFile.exists()[" + outputFile.exists() + "]");
			}

			return "";
		} catch (Exception ex) {
			return null;
		}
	}

}
