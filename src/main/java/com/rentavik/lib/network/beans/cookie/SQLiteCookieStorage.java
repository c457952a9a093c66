package com.rentavik.lib.network.beans.cookie;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Implementation of cookie storage for storing cookies in SQLite database.
 * 
 */
public final class SQLiteCookieStorage implements ICookieStorage {
	private static final String TAG = SQLiteCookieStorage.class.getSimpleName();
	@SuppressWarnings("javadoc")
	private static final LoggerExt LOG = LoggerExt.getInstance();

	private CookiePersistanceManager mCookieDatabase;

	/**
	 * False when the database could not be opened. mCookieDatabase is then null, reads return
	 * empty and writes do nothing.
	 */
	private volatile boolean mUsableState;

	/**
	 * Default constructor.
	 * 
	 * @param context
	 *          execution context of the application.
	 */
	public SQLiteCookieStorage(Context context) {
		// Any Throwable from opening the database is caught. The storage is left unusable rather
		// than failing initialization.
		try {
			mCookieDatabase = new CookiePersistanceManager(context);
			mUsableState = true;
			LOG.logDebug(TAG, "Initialization completed.");
		} catch (Throwable exception) {
			LOG.logWarning(TAG, "Exception during initialization sql database.");
			LOG.logThrowable(TAG, exception);
			mCookieDatabase = null;
		}
	}

	@Override
	public Collection<CookieHolderWrapper> getValidCookies() {
		if (!mUsableState) {
			return Collections.emptyList();
		}
		// Reading also deletes expired rows. All of those deletes share one transaction.
		final List<CookieTO> cookiesInDatabase = mCookieDatabase
				.getSavedCookies();
		if ((cookiesInDatabase != null) && !cookiesInDatabase.isEmpty()) {
			List<CookieHolderWrapper> validCookies = new ArrayList<CookieHolderWrapper>();
			long currentTime = System.currentTimeMillis();
			/*
			 * start transaction for deleting expired cookies
			 */
			mCookieDatabase.beginTransaction();
			boolean committed = false;
			try {
				for (CookieTO cookie : cookiesInDatabase) {
					long expirationTime = cookie.getExpirationTime();
					// Strict comparison: a row expiring exactly now is kept.
					if (expirationTime < currentTime) {
						/*
						 * delete invalid cookies because they are invalid due to lapsed
						 * expiration time
						 */
						mCookieDatabase.deleteCookie(cookie.getName());
						LOG.logDebug(TAG, "Cookie expired: {0}. Expiration time: {1}", cookie,
								new Date(expirationTime));
					} else {
						// The stored expiry is reused, so a cookie loaded from disk keeps its original
						// deadline rather than restarting its max age.
						validCookies.add(new CookieHolderWrapper(Utils.fromJson(
								cookie.getCookieContent(), CookieHolder.class), cookie
								.getExpirationTime()));
					}
				}
				mCookieDatabase.commit();
				committed = true;
			} finally {
				if (!committed) {
					mCookieDatabase.mWritableDatabase.endTransaction();
				}
			}
			// If every row had expired, the shared empty list is returned.
			if (validCookies.size() > 0) {
				return validCookies;
			}
		}
		return Collections.emptyList();
	}

	@Override
	public void processCookies(Collection<CookieHolder> newCookies)
			throws Exception {
		if (newCookies == null) {
			throw new IllegalArgumentException(
					"Cannot process null-referenced list of cookies.");
		}
		if (mUsableState && !newCookies.isEmpty()) {
			long currentTime = System.currentTimeMillis();
			mCookieDatabase.beginTransaction();
			boolean committed = false;
			try {
				for (CookieHolder cookie : newCookies) {
					if (cookie != null) {
						// true means the name is absent and selects an insert. false selects an
						// update.
						boolean insertOrUpdate = !mCookieDatabase.exists(cookie.getName());
						// now + maxAge * 1000 ms, with 1000L forcing long arithmetic. For example,
						// maxAge 86400 gives now + 86,400,000. All cookies in one call share
						// currentTime. The memory copy takes its own clock reading, so the two
						// expiries can differ slightly.
						long expirationTime = currentTime + (cookie.getMaxage().intValue() * 1000L);
						mCookieDatabase.saveOrUpdateCookie(cookie, insertOrUpdate,
								expirationTime);
						if (!insertOrUpdate) {
							LOG.logDebug(TAG, "Cookie updated: {0}. Expiration time: {1}",
									cookie, new Date(expirationTime));
						} else {
							LOG.logDebug(TAG, "New cookie added: {0}. Expiration time: {1}",
									cookie, new Date(expirationTime));
						}
					}
				}
				mCookieDatabase.commit();
				committed = true;
			} finally {
				if (!committed) {
					mCookieDatabase.mWritableDatabase.endTransaction();
				}
			}
		}
	}

	/**
	 * Removes the cookie from the storage using specified cookie name as key.
	 * 
	 * @param cookieName
	 *          name (key) of the cookie to delete.
	 */
	public void deleteCookie(final String cookieName) {
		if ((cookieName != null) && mUsableState) {
			mCookieDatabase.beginTransaction();
			mCookieDatabase.deleteCookie(cookieName);
			mCookieDatabase.commit();
		}
	}

	/**
	 * Clean cookie storage by removing all cookies from it. This will clear
	 * external storage.
	 */
	public void clear() {
		if (mUsableState) {
			mCookieDatabase.beginTransaction();
			mCookieDatabase.deleteAll();
			mCookieDatabase.commit();
		}
	}

	/**
	 * Database manager for dealing with cookies. All operations with this database
	 * should be performed in the following order:
	 * <ol>
	 * <li>call {@link #beginTransaction()}</li>
	 * <li>perform any operations</li>
	 * <li>call {@link #commit()}</li>
	 * </ol>
	 */
	private static class CookiePersistanceManager extends SQLiteOpenHelper {
		/**
		 * name is the primary key, so there is one row per cookie name. expires holds epoch
		 * milliseconds.
		 */
		private static final String COOKIE_TABLE_CREATE = "CREATE TABLE cookie "
				+ "(name  TEXT PRIMARY KEY, "
				+ "cookie_content TEXT, "
				+ "expires INTEGER" + ");";
		private static final String EXIST_COOKIE_SQL = "SELECT name FROM cookie WHERE name=?";
		private static final String COOKIE_DB_NAME = "cookiedb";
		/**
		 * Raising this triggers onUpgrade, which drops the table and every saved cookie.
		 */
		private static final int DATABASE_VERSION = 2;
		static final String TABLE_NAME = "cookie";
		final SQLiteDatabase mWritableDatabase;

		CookiePersistanceManager(Context context) {
			super(context.getApplicationContext(), COOKIE_DB_NAME, null,
					DATABASE_VERSION);
			// Opening here means open failures surface in this constructor, where
			// SQLiteCookieStorage catches them.
			mWritableDatabase = getWritableDatabase();
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(COOKIE_TABLE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			LOG.logWarning(TAG, "Upgrading database from version {0} to {1}, "
					+ "which will destroy all old data", oldVersion, newVersion);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}

		/**
		 * Begins database transaction. All database activity between this and
		 * {@linkplain #commit() commit} methods will be applied as a single
		 * transaction.
		 */
		void beginTransaction() {
			mWritableDatabase.beginTransaction();
		}

		/**
		 * Ends database transaction.
		 */
		void commit() {
			// Always marked successful before ending, so every change since beginTransaction is
			// committed.
			mWritableDatabase.setTransactionSuccessful();
			mWritableDatabase.endTransaction();
		}

		/**
		 * Saves specified cookie into database if a query is an insert. In other
		 * case it updates existing cookie with the same name by its new data.
		 * 
		 * @param cookie
		 *          to save into database.
		 * @param insert
		 *          determines whether we want to insert or update a cookie.
		 * @param expires
		 *          cookie expiration time.
		 */
		@SuppressWarnings("boxing")
		void saveOrUpdateCookie(CookieHolder cookie, boolean insert, long expires) {
			String cookieContent = Utils.toJson(cookie);
			String name = cookie.getName();
			ContentValues values = new ContentValues();
			values.put("name", name);
			values.put("cookie_content", cookieContent);
			values.put("expires", expires);
			// An update matches on name and changes nothing if no row has that name.
			if (!insert) {
				LOG.logDebug(TAG, "Updating cookie {0}", cookie);
				mWritableDatabase.update(TABLE_NAME, values, "name=?",
						new String[] { name });
			} else {
				LOG.logDebug(TAG, "Saving cookie {0}", cookie);
				mWritableDatabase.insert(TABLE_NAME, null, values);
			}
		}

		/**
		 * Retrieves all saved cookie from database.
		 * 
		 * @return list of all saved cookies from database.
		 */
		@SuppressWarnings("boxing")
		List<CookieTO> getSavedCookies() {
			List<CookieTO> cookies = new ArrayList<CookieTO>();
			LOG.logDebug(TAG, "Loading cookies from DB...");
			Cursor cursor = mWritableDatabase.rawQuery(
					"SELECT name, cookie_content, expires FROM " + TABLE_NAME, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						// Column indexes follow the SELECT order: 0 is name, 1 is content, 2 is
						// expires.
						cookies.add(new CookieTO(cursor.getString(0), cursor.getString(1),
								cursor.getLong(2)));
					} while (cursor.moveToNext());
					LOG.logDebug(TAG, "Cookies were successfully loaded from DB.");
				}
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
			if (cookies.isEmpty()) {
				LOG.logDebug(TAG, "No saved cookies in DB.");
			}
			return cookies;
		}

		/**
		 * Checks if a cookie with specified cookie name (key) is already saved in
		 * database.
		 * 
		 * @param cookieName
		 *          key of the cookie.
		 * @return <code>true</code> is if a cookie with specified key is already
		 *         saved in the database and <code>false</code> otherwise.
		 */
		boolean exists(String cookieName) {
			Cursor cursor = mWritableDatabase.rawQuery(EXIST_COOKIE_SQL,
					new String[] { cookieName });
			boolean result = false;
			if (cursor != null) {
				// true only if at least one row matched the name.
				result = cursor.moveToFirst();
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
			return result;
		}

		/**
		 * Deletes specified cookie from database.
		 * 
		 * @param cookieName
		 *          key of the cookie in the database.
		 */
		void deleteCookie(String cookieName) {
			LOG.logDebug(TAG, "Deleting ''{0}'' cookie from DB...", cookieName);
			mWritableDatabase.delete(TABLE_NAME, "name=?",
					new String[] { cookieName });
			LOG.logDebug(TAG, "Cookie ''{0}'' deleted.", cookieName);
		}

		/**
		 * Deletes all cookies from the database.
		 */
		void deleteAll() {
			LOG.logDebug(TAG, "Deleting all cookies from DB...");
			mWritableDatabase.delete(TABLE_NAME, null, null);
			LOG.logDebug(TAG, "All cookies are deleted.");
		}
	}

}
