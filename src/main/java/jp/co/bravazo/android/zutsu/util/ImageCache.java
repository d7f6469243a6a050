/*
 * Holds decoded bitmaps in one process-wide least-recently-used cache keyed by string. The cache
 * size is counted in bitmap bytes rather than in entries. getInstance creates the single instance
 * on first call. destroyImageCache evicts everything and drops the cache, and clearImageCache
 * follows that with a fresh empty one.
 */
package jp.co.bravazo.android.zutsu.util;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

import java.util.ArrayList;
import java.util.List;

/*
 * [ImageCache]
 * 画像をキャッシュする
 *
 */
public final class ImageCache {

	private LruCache<String,Bitmap> lruchace;

	private final static int MAX_MEMORY = (int) Runtime.getRuntime().maxMemory();
	private final static int CACHE_SIZE = 15728640; // = 15MB

	private static ImageCache instance;

	private ImageCache() {
		initLruCach();
	}

	public static ImageCache getInstance(){
		if(instance==null){
			instance = new ImageCache();
		}
		return instance;
	}

	private void initLruCach(){
		//キャッシュの初期化
		lruchace = new LruCache<String, Bitmap>(CACHE_SIZE){
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Weighs each entry in bytes so the 15MB limit counts memory: a 100x100 ARGB_8888
				// bitmap has 400 row bytes, so it costs 40000.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}

			@Override
			public void resize(int maxSize) {
				super.resize(maxSize);
			}

			@Override
			public void trimToSize(int maxSize) {
				super.trimToSize(maxSize);
			}

			@Override
			protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
				DebugLogger.i("evicted = ", evicted, " key = ", key, " oldValue = ", oldValue, " newValue = ", newValue);
				super.entryRemoved(evicted, key, oldValue, newValue);
			}

			@Override
			protected Bitmap create(String key) {
				return super.create(key);
			}
		};
	}

	//キャッシュ取得
	public Bitmap  getImageCache(String imgKey){
		Bitmap img = lruchace.get(imgKey);
		return img;
	}

	//キャッシュ登録
	public void setImageCache(String imgKey , Bitmap imgData){
		lruchace.put(imgKey, imgData);
	}

	//キャッシュ削除
	public void removeImageCache(String imgKey){
		lruchace.remove(imgKey);
	}


	//全キャッシュ削除
	public void clearImageCache(){
		destroyImageCache();
		// Runs after destroyImageCache has set the field to null, so later get and put calls have
		// a cache again.
		initLruCach();
	}

	public void destroyImageCache(){
		DebugLogger.d("start");
		// 全てのキャッシュデータを削除する
		lruchace.evictAll();
		lruchace = null;
		DebugLogger.d("end");
	}

	/**
	 * キャッシュに保持している画像チェック
	 */
	public List<Bitmap> getAllCash() {

		List<Bitmap> list = new ArrayList<Bitmap>();

		// snapshot returns a copy ordered from least to most recently used, so walking it does not
		// reorder the cache.
		for (Bitmap value : lruchace.snapshot().values()) {
			list.add(value);
		}

		return list;

	}

}
