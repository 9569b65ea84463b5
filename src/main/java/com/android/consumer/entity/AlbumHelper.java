/*
 * Lists every image MediaStore knows on external storage, grouped by the folder (bucket) that
 * holds it, and caches the result in one shared instance. Callers get the instance through
 * getHelper and must call init with a Context before the first listing, because the query uses the
 * stored resolver. getImagesBucketList rebuilds only when asked to refresh or when nothing is
 * cached yet. Images are read newest first, so both the folder order and the image order inside
 * each folder follow date added, newest first.
 */
package com.android.consumer.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.android.consumer.util.ImageBucket;

/**
 * 通过 MediaStore 读取手机中的图片, 按文件夹分组.
 */
public class AlbumHelper {

    private static AlbumHelper instance;

    private ContentResolver contentResolver;
    /**
     * The cached listing; every caller receives this same list object until a refresh replaces it.
     */
    private List<ImageBucket> bucketList;

    private AlbumHelper() {
    }

    public static synchronized AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    /**
     * Keeps only the resolver from the first Context passed in; later calls change nothing.
     */
    public void init(Context context) {
        if (contentResolver == null) {
            contentResolver = context.getContentResolver();
        }
    }

    /**
     * @param refresh true 时重新读取, 否则返回上次读到的结果
     */
    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        if (refresh || bucketList == null) {
            bucketList = buildImagesBucketList();
        }
        return bucketList;
    }

    private List<ImageBucket> buildImagesBucketList() {
        // LinkedHashMap keeps folders in the order their first image appears. With the DESC sort,
        // that puts the folder holding the newest image first.
        LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
        String[] columns = new String[] { MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int bucketIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
                int bucketNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(dataIndex);
                    // Rows without a file path are skipped, so they never create an empty folder.
                    if (path == null) {
                        continue;
                    }
                    String bucketId = cursor.getString(bucketIdIndex);
                    ImageBucket bucket = buckets.get(bucketId);
                    if (bucket == null) {
                        bucket = new ImageBucket();
                        bucket.bucketName = cursor.getString(bucketNameIndex);
                        bucket.imageList = new ArrayList<ImageItem>();
                        buckets.put(bucketId, bucket);
                    }
                    ImageItem item = new ImageItem();
                    item.setImagePath(path);
                    bucket.imageList.add(item);
                    // count grows together with imageList, so for a folder built here it always
                    // equals the list's size.
                    bucket.count++;
                }
            } finally {
                cursor.close();
            }
        }
        // A null cursor gives an empty list rather than null.
        return new ArrayList<ImageBucket>(buckets.values());
    }
}
