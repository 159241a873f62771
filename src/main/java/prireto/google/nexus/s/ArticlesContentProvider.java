/*
 * Exposes the four article tables of the SQLite helper through content URIs, with one path for
 * each whole table and one path ending in a numeric row id. Each operation matches the URI to a
 * code, looks up the table in TablesMap, and uses the code's parity to choose the whole table
 * (even) or a single row (odd, filtered on _id). Delete, insert and update notify observers of the
 * URI they were given. Query registers its cursor on the URI it was given, so observers of that
 * URI see later changes. mDB is created in onCreate, which the platform calls before the other
 * operations.
 */
package prireto.google.nexus.s;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ArticlesContentProvider extends ContentProvider {

	// Database
	private ArticlesDatabase mDB;

	// Used for the UriMatcher
	public static final int LATEST_ARTICLES = 0;
	/**
	 * Codes come in pairs: each table path has an even value and its row path the next odd value.
	 * Delete, insert, query and update all rely on this parity, so a new table needs its own
	 * even/odd pair.
	 */
	public static final int LATEST_ARTICLES_ID = 1;

	public static final int WEEKLY_ARTICLES = 2;
	public static final int WEEKLY_ARTICLES_ID = 3;

	public static final int MONTHLY_ARTICLES = 4;
	public static final int MONTHLY_ARTICLES_ID = 5;

	public static final int HIGHLIGHTS_ARTICLES = 6;
	public static final int HIGHLIGHTS_ARTICLES_ID = 7;

	/**
	 * Every content URI below is built on this authority, and the matcher only recognizes URIs
	 * that carry it.
	 */
	private static final String AUTHORITY = "prireto.google.nexus.s.data.ArticlesContentProvider";

	private static final String LATEST_BASE_PATH = ArticlesDatabase.TABLE_LATEST_ARTICLES;
	private static final String WEEKLY_BASE_PATH = ArticlesDatabase.TABLE_WEEKLY_ARTICLES;
	private static final String MONTHLY_BASE_PATH = ArticlesDatabase.TABLE_MONTHLY_ARTICLES;
	private static final String HIGHLIGHTS_BASE_PATH = ArticlesDatabase.TABLE_HIGHLIGHTS_ARTICLES;

	public static final Uri LATEST_ARTICLES_CONTENT_URI = Uri
			.parse("content://" + AUTHORITY + "/" + LATEST_BASE_PATH);
	public static final Uri WEEKLY_ARTICLES_CONTENT_URI = Uri
			.parse("content://" + AUTHORITY + "/" + WEEKLY_BASE_PATH);
	public static final Uri MONTHLY_ARTICLES_CONTENT_URI = Uri
			.parse("content://" + AUTHORITY + "/" + MONTHLY_BASE_PATH);
	public static final Uri HIGHLIGHTS_ARTICLES_CONTENT_URI = Uri
			.parse("content://" + AUTHORITY + "/" + HIGHLIGHTS_BASE_PATH);

	public static final String LATEST_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
			+ "/android-latest-item";
	public static final String LATEST_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
			+ "/latest-item";

	public static final String WEEKLY_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
			+ "/android-weekly-item";
	public static final String WEEKLY_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
			+ "/weekly-item";

	public static final String MONTHLY_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
			+ "/android-monthly-item";
	public static final String MONTHLY_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
			+ "/monthly-item";

	public static final String HIGHLIGHTS_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
			+ "/android-highlights-item";
	public static final String HIGHLIGHTS_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
			+ "/highlights-item";

	/**
	 * Both codes of a pair map to the same table name; for example, WEEKLY_ARTICLES (2) and
	 * WEEKLY_ARTICLES_ID (3) both give weekly_articles. The map is wrapped read-only once filled.
	 */
	private static final Map<Integer, String> TablesMap;
	static {
		Map<Integer, String> aMap = new HashMap<Integer, String>();
		aMap.put(LATEST_ARTICLES, ArticlesDatabase.TABLE_LATEST_ARTICLES);
		aMap.put(LATEST_ARTICLES_ID, ArticlesDatabase.TABLE_LATEST_ARTICLES);

		aMap.put(WEEKLY_ARTICLES, ArticlesDatabase.TABLE_WEEKLY_ARTICLES);
		aMap.put(WEEKLY_ARTICLES_ID, ArticlesDatabase.TABLE_WEEKLY_ARTICLES);

		aMap.put(MONTHLY_ARTICLES, ArticlesDatabase.TABLE_MONTHLY_ARTICLES);
		aMap.put(MONTHLY_ARTICLES_ID, ArticlesDatabase.TABLE_MONTHLY_ARTICLES);

		aMap.put(HIGHLIGHTS_ARTICLES,
				ArticlesDatabase.TABLE_HIGHLIGHTS_ARTICLES);
		aMap.put(HIGHLIGHTS_ARTICLES_ID,
				ArticlesDatabase.TABLE_HIGHLIGHTS_ARTICLES);

		TablesMap = Collections.unmodifiableMap(aMap);
	}

	private static final UriMatcher sURIMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	static {
		sURIMatcher.addURI(AUTHORITY, LATEST_BASE_PATH, LATEST_ARTICLES);

		// The # wildcard matches only a numeric segment, so latest_articles/7 gives
		// LATEST_ARTICLES_ID (1), while a non-numeric last segment yields NO_MATCH.
		sURIMatcher.addURI(AUTHORITY, LATEST_BASE_PATH + "/#",
				LATEST_ARTICLES_ID);

		sURIMatcher.addURI(AUTHORITY, WEEKLY_BASE_PATH, WEEKLY_ARTICLES);

		sURIMatcher.addURI(AUTHORITY, WEEKLY_BASE_PATH + "/#",
				WEEKLY_ARTICLES_ID);

		sURIMatcher.addURI(AUTHORITY, MONTHLY_BASE_PATH, MONTHLY_ARTICLES);

		sURIMatcher.addURI(AUTHORITY, MONTHLY_BASE_PATH + "/#",
				MONTHLY_ARTICLES_ID);

		sURIMatcher
				.addURI(AUTHORITY, HIGHLIGHTS_BASE_PATH, HIGHLIGHTS_ARTICLES);

		sURIMatcher.addURI(AUTHORITY, HIGHLIGHTS_BASE_PATH + "/#",
				HIGHLIGHTS_ARTICLES_ID);

	}

	@Override
	public boolean onCreate() {
		mDB = new ArticlesDatabase(getContext());
		return true;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase sqlDB = mDB.getWritableDatabase();
		int uriType = sURIMatcher.match(uri);

		int rowsAffected = 0;

		// NO_MATCH is -1, and -1 % 2 is -1 in Java, so without this check an unknown URI would
		// fall into the row branch with a null table name.
		if (uriType == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown or Invalid URI " + uri);
		}

		// url ended with the table path
		if (uriType % 2 == 0) {
			rowsAffected = sqlDB.delete(TablesMap.get(uriType), selection,
					selectionArgs);
		}
		// url ended with '/ID'
		else {

			String id = uri.getLastPathSegment();
			// With no caller selection, only the id row is deleted. Otherwise the selection is
			// parenthesized and ANDed with the id, so a row is deleted only if it matches both.
			if (TextUtils.isEmpty(selection)) {
				rowsAffected = sqlDB.delete(TablesMap.get(uriType), "_id" + "="
						+ id, null);
			} else {
				rowsAffected = sqlDB.delete(TablesMap.get(uriType), "(" + selection
						+ ") and " + "_id" + "=" + id, selectionArgs);
			}
		}
		// Observers are notified even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);

		return rowsAffected;
	}

	@Override
	public String getType(Uri uri) {
		// Table URIs report a directory MIME type and row URIs an item type; an unknown URI throws
		// instead of returning null.
		switch (sURIMatcher.match(uri)) {
		case LATEST_ARTICLES:
			return LATEST_CONTENT_TYPE;
		case LATEST_ARTICLES_ID:
			return LATEST_CONTENT_ITEM_TYPE;

		case WEEKLY_ARTICLES:
			return WEEKLY_CONTENT_TYPE;
		case WEEKLY_ARTICLES_ID:
			return WEEKLY_CONTENT_ITEM_TYPE;

		case MONTHLY_ARTICLES:
			return MONTHLY_CONTENT_TYPE;
		case MONTHLY_ARTICLES_ID:
			return MONTHLY_CONTENT_ITEM_TYPE;

		case HIGHLIGHTS_ARTICLES:
			return HIGHLIGHTS_CONTENT_TYPE;
		case HIGHLIGHTS_ARTICLES_ID:
			return HIGHLIGHTS_CONTENT_ITEM_TYPE;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);

		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		Uri _uri = null;

		int uriType = sURIMatcher.match(uri);

		ContentValues values;

		// A null map becomes an empty ContentValues, which the null-column argument below lets
		// SQLite insert as a row of defaults and nulls.
		if (initialValues != null)
			values = new ContentValues(initialValues);
		else
			values = new ContentValues();

		SQLiteDatabase db = mDB.getWritableDatabase();

		// Make sure that the incoming URI is a known table URI without an ID.
		if (uriType == UriMatcher.NO_MATCH || uriType % 2 != 0) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		long rowID = db
				.insert(TablesMap.get(uriType), /* Table name */
						null, /* A hack, SQLite sets this column value to null
							 if values is empty. */
						values /* A map of column names, and the values to insert
								 into the columns. */
				);

		// If record is added successfully
		if (rowID > 0) {
			// SQLite returns -1 on failure, so a positive id means success; for example, row 12 in
			// monthly_articles yields monthly_articles/12. Listeners of the table URI are
			// notified, not listeners of the new row URI.
			_uri = ContentUris.withAppendedId(uri, rowID);
			getContext().getContentResolver().notifyChange(uri, null);
			return _uri;
		}

		// Reached only when SQLite reported a failed insert.
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

		int uriType = sURIMatcher.match(uri);

		if (uriType == UriMatcher.NO_MATCH)
			throw new IllegalArgumentException("Unknown URI");

		// Both codes of a pair give the same table here, so the row case differs only in the extra
		// WHERE below.
		queryBuilder.setTables(TablesMap.get(uriType));

		// If the query ends in a specific record number, we're
		// being asked for a specific record, so set the
		// WHERE clause in our query.
		if (uriType % 2 == 1) {
			// The query builder ANDs this clause with the caller's selection. The id is numeric
			// because the # wildcard matched it.
			queryBuilder.appendWhere("_id=" + uri.getLastPathSegment());
		}

		// Grouping and having are null; projection, selection, arguments and sort order are passed
		// through unchanged.
		Cursor c = queryBuilder.query(mDB.getReadableDatabase(),
				projection, selection, selectionArgs, null, null, sortOrder);

		// Make sure that potential listeners are getting notified
		c.setNotificationUri(getContext().getContentResolver(), uri);

		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		int count = 0;

		SQLiteDatabase db = mDB.getWritableDatabase();
		int uriType = sURIMatcher.match(uri);

		if (uriType == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// If URI ends with non-digit character
		if (uriType % 2 == 0) {
			count = db.update(TablesMap.get(uriType), values, /* values to update */
					selection, /* selections to update */
					selectionArgs
			/* selection args */
			);
		} else {

			// For a row URI the path segments are the table name then the id, so index 1 is the
			// id; for example, [weekly_articles, 42] gives 42.
			String id = uri.getPathSegments().get(1);
			// A caller selection, if present, is ANDed in parentheses after the id, so
			// selectionArgs bind only to placeholders inside that selection.
			String where = "_id=" + id;

			if (!TextUtils.isEmpty(selection))
				where += " AND (" + selection + ")";

			count = db.update(TablesMap.get(uriType), values, /* values to update */
					where, /* where clause to update */
					selectionArgs
			/* selection args */
			);
		}

		// Observers are notified even when count is zero.
		getContext().getContentResolver().notifyChange(uri, null);

		// Return the number of records updated
		return count;
	}

}
