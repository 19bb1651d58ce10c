package com.zalrorix.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Local object store of one (Serializable) class, used for the favourites: objects are kept
 * whole, one row each, in the database "favourites.db". Every call opens the database if needed,
 * so a provider works again after close(). Objects this provider has stored or found are
 * updated/deleted by identity; any other object is deleted by value (all rows equal to it).
 * findAllByExample is query-by-example: every field of the example that is set (not null, not
 * 0/false) must be equal in the stored object.
 */
public class DbProvider<T> {

	/**
	 * One table serves every class; the cls column holds the class name, so providers of different
	 * classes over "favourites.db" never see each other's rows.
	 */
	private static final String TABLE = "store";

	private final Class<T> cls;
	private final SQLiteOpenHelper helper;
	/**
	 * Keyed by identity, so two equal objects keep separate rows. Only delete removes an entry.
	 */
	private final Map<Object, Long> ids = Collections.synchronizedMap(new IdentityHashMap<Object, Long>());

	public DbProvider(Context context, Class<T> cls) {
		this.cls = cls;
		// The application context is used because the helper lives as long as the provider.
		// Version 1 with an empty onUpgrade means the onCreate schema is the only schema.
		helper = new SQLiteOpenHelper(context.getApplicationContext(), "favourites.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE
						+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, cls TEXT NOT NULL, data BLOB NOT NULL)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/** Every stored object of the class, oldest first. */
	public List<T> findAll() {
		List<T> list = new ArrayList<T>();
		// AUTOINCREMENT never reuses an id, so ordering by _id gives insertion order.
		Cursor c = helper.getReadableDatabase().query(TABLE, new String[] { "_id", "data" }, "cls = ?",
				new String[] { cls.getName() }, null, null, "_id");
		try {
			while (c.moveToNext()) {
				// A row that no longer reads back, such as after a class change, is skipped but
				// stays in the table.
				T o = read(c.getBlob(1));
				if (o != null) {
					ids.put(o, c.getLong(0));
					list.add(o);
				}
			}
		} finally {
			c.close();
		}
		return list;
	}

	public List<T> findAllByExample(T example) {
		List<T> list = new ArrayList<T>();
		for (T o : findAll()) {
			if (matches(example, o)) {
				list.add(o);
			}
		}
		return list;
	}

	/** Adds obj, or updates its row when obj came from this provider. */
	public void store(T obj) {
		ContentValues values = new ContentValues();
		values.put("cls", cls.getName());
		values.put("data", write(obj));
		SQLiteDatabase db = helper.getWritableDatabase();
		Long id = ids.get(obj);
		// An update touching 0 rows means the row is gone, for example removed by a by-value
		// delete. The object is then inserted afresh under a new id.
		if (id == null || db.update(TABLE, values, "_id = ?", new String[] { id.toString() }) == 0) {
			// insert returns -1 on failure. The next store then updates nothing and inserts again.
			ids.put(obj, db.insert(TABLE, null, values));
		}
	}

	public void delete(T obj) {
		SQLiteDatabase db = helper.getWritableDatabase();
		Long id = ids.remove(obj);
		if (id != null) {
			db.delete(TABLE, "_id = ?", new String[] { id.toString() });
		} else {
			// "By value" means identical serialised bytes, not equals().
			SQLiteStatement st = db.compileStatement("DELETE FROM " + TABLE + " WHERE cls = ? AND data = ?");
			st.bindString(1, cls.getName());
			st.bindBlob(2, write(obj));
			st.executeUpdateDelete();
			st.close();
		}
	}

	public void close() {
		helper.close();
	}

	/**
	 * A non-serialisable object throws here, so store fails before opening the database.
	 */
	private static byte[] write(Object obj) {
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(buf);
			out.writeObject(obj);
			out.close();
			return buf.toByteArray();
		} catch (Exception e) {
			throw new IllegalArgumentException("not storable: " + obj, e);
		}
	}

	private T read(byte[] data) {
		try {
			return cls.cast(new ObjectInputStream(new ByteArrayInputStream(data)).readObject());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Query-by-example: every set field of example equals the one of o (nested objects alike). */
	private static boolean matches(Object example, Object o) {
		// Each element of example must match some element of o, ignoring order and count. o must
		// be a Collection too. A null element in example never matches, and an empty example
		// matches anything.
		if (example instanceof Collection) {
			for (Object e : (Collection<?>) example) {
				boolean found = false;
				for (Object x : (Collection<?>) o) {
					found = found || (x != null && e != null && matches(e, x));
				}
				if (!found) {
					return false;
				}
			}
			return true;
		}
		// Library types and objects of differing classes are compared whole, so "" is a set value
		// that must be equal.
		if (example.getClass().getName().startsWith("java.") || example.getClass() != o.getClass()) {
			return example.equals(o);
		}
		try {
			// Inherited fields, such as BaseEntity's result and msg, take part too.
			for (Class<?> k = example.getClass(); k != Object.class; k = k.getSuperclass()) {
				for (Field f : k.getDeclaredFields()) {
					if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())) {
						continue;
					}
					f.setAccessible(true);
					Object v = f.get(example);
					// Unset means null, false, any numeric zero (0.0 too) or char 0.
					if (v == null || v.equals(Boolean.FALSE) || (v instanceof Number && ((Number) v).doubleValue() == 0)
							|| v.equals(Character.valueOf((char) 0))) {
						continue;
					}
					Object w = f.get(o);
					if (w == null || !matches(v, w)) {
						return false;
					}
				}
			}
		} catch (IllegalAccessException e) {
			return false;
		}
		return true;
	}
}
