/*
 * Queries a media content URI through the ContentResolver and maps each row to a VideoInfo holding
 * the row's ID, file path and MIME type. A nested builder collects the context, the URI and an
 * optional selection, selection arguments and sort order. It then copies them into a new
 * MediaQuery, whose query method runs the lookup. A separate reflective helper copies cursor
 * column values into an object's fields by name.
 */
package com.garvinix.cn.util.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.garvinix.cn.util.Closeables;
import com.garvinix.cn.util.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

public class MediaQuery {

    private Uri uri;
    private String selection;
    private String[] selectionArgs;
    private String sortOrder;

    private Context context;

    /**
     * Private, so instances come only from MediaQueryBuilder.build.
     */
    private MediaQuery() {

    }

    /**
     * Context and URI are required by queryInternal; the other settings stay null unless set,
     * which ContentResolver treats as no filter and the provider's default order.
     */
    public static MediaQueryBuilder with(Context context, Uri uri) {
        return new MediaQueryBuilder(context, uri);
    }

    public ArrayList<VideoInfo> query() {
        LogUtils.i("MediaQuery query");
        return queryInternal(context, uri, selection, selectionArgs, sortOrder);
    }

    /**
     * Returns null when the context or URI is null, an empty list when no rows match, and a
     * partial list if an exception stops the loop midway, because rows added before the error are
     * kept.
     */
    private ArrayList<VideoInfo> queryInternal(Context context, Uri url,  String selection, String[] selectionArgs, String sortOrder) {
        if (context == null || url == null) {
            LogUtils.i("MediaQuery queryInternal context url tClass null");
            return null;
        }

        ContentResolver cr = context.getContentResolver();

        ArrayList<VideoInfo> listDto = new ArrayList<>();


        Cursor cursor = null;
        try {
            // A null projection fetches every column. If a column read below is absent,
            // getColumnIndex gives -1 and the getter throws. A null cursor makes moveToNext throw.
            // In both cases the catch below leaves the list as built so far.
            cursor = cr.query(url, null, selection, selectionArgs, sortOrder);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                String contentPath =cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                String mineType =cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
                long createAt =  cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));

                VideoInfo listData = new VideoInfo(id,contentPath,mineType);

                listDto.add(listData);
            }
        } catch (Exception e) {
            // The exception is logged and the list built so far is returned.
            LogUtils.i("MediaQuery e = " + e.getMessage());
        } finally {
            // Closes the cursor whether the loop finished or threw.
            Closeables.closeSafely(cursor);
        }
        LogUtils.i("MediaQuery size = " + listDto.size());
        return listDto;
    }

    /**
     * Walks the field map, skipping the "_id" key and null fields, and sets each field on t to the
     * column value read according to its SQL type. INTEGER columns are read with getInt and FLOAT
     * columns with getFloat, so those fields must accept Integer and Float values. A key with no
     * matching column ends the loop, and a NULL column returns t at once; any fields after either
     * keep their current values.
     */
    private <T> T parseValue(Cursor cursor, T t, Map<String, Field> fields) throws IllegalAccessException {
        if (cursor == null || t == null || fields == null) {
            return t;
        }
        for (String key : fields.keySet()) {
            Field field = fields.get(key);
            if ("_id".equals(key) || field == null) {
                continue;
            }
            int columnIndex = cursor.getColumnIndex(key);
            if (columnIndex == -1) {
                LogUtils.i(key);
                break;
            }
            Object value = null;
            switch (cursor.getType(columnIndex)) {

                case Cursor.FIELD_TYPE_STRING:
                    value = cursor.getString(columnIndex);
                    break;

                case Cursor.FIELD_TYPE_FLOAT:
                    value = cursor.getFloat(columnIndex);
                    break;

                case Cursor.FIELD_TYPE_INTEGER:
                    value = cursor.getInt(columnIndex);
                    break;

                case Cursor.FIELD_TYPE_BLOB:
                    value = cursor.getBlob(columnIndex);
                    break;

                case Cursor.FIELD_TYPE_NULL:
                    return t;

                default:
                    value = cursor.getString(columnIndex);
                    break;
            }
            // setAccessible lets private fields be written; field.set throws
            // IllegalArgumentException if the value's type doesn't fit the field.
            field.setAccessible(true);
            field.set(t, value);
        }
        return t;
    }

    /**
     * Mutable builder whose setters each return this for chaining; build copies the current
     * values, so setter calls made afterwards don't change a query already built.
     */
    public static final class MediaQueryBuilder {
        private Uri uri;
        private String selection;
        private String[] selectionArgs;
        private String sortOrder;
        private Context context;

        public MediaQueryBuilder(Context context, Uri uri) {
            this.context = context;
            this.uri = uri;
        }

        public MediaQueryBuilder selection(String selection) {
            this.selection = selection;
            return this;
        }

        public MediaQueryBuilder selectionArgs(String[] selectionArgs) {
            this.selectionArgs = selectionArgs;
            return this;
        }

        public MediaQueryBuilder sortOrder(String sortOrder) {
            this.sortOrder = sortOrder;
            return this;
        }

        public MediaQuery build() {
            MediaQuery query = new MediaQuery();
            query.context = context;
            query.uri = uri;
            query.selection = selection;
            query.selectionArgs = selectionArgs;
            query.sortOrder = sortOrder;
            return query;
        }
    }
}
