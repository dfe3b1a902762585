/*
 * Stand-in for the ActiveAndroid ORM (not served): how a Model class maps to its table. The table
 * is named by @Table; it has an "Id" key column and one column per @Column field, named after the
 * field.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TableInfo {

	public static final String ID = "Id";

	private static final Map<Class<?>, TableInfo> infos = new HashMap<Class<?>, TableInfo>();

	private final Class<? extends Model> type;
	private final String tableName;
	private final List<Field> columns = new ArrayList<Field>();

	private TableInfo(Class<? extends Model> type) {
		this.type = type;
		Table table = type.getAnnotation(Table.class);
		if (table == null) {
			throw new IllegalArgumentException(type.getName() + " has no @Table");
		}
		tableName = table.name();
		for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.isAnnotationPresent(Column.class) && !Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					sqlType(field.getType());
					columns.add(field);
				}
			}
		}
	}

	public static synchronized TableInfo get(Class<? extends Model> type) {
		TableInfo info = infos.get(type);
		if (info == null) {
			info = new TableInfo(type);
			infos.put(type, info);
		}
		return info;
	}

	public String getTableName() {
		return tableName;
	}

	/** The database, with this table created in it. */
	public SQLiteDatabase getDatabase() {
		return ActiveAndroid.open(this);
	}

	String createTableSql() {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName)
				.append("\" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : columns) {
			// Each column is named after its Java field, whereas ActiveAndroid uses the name given
			// in @Column.
			sql.append(", \"").append(field.getName()).append("\" ").append(sqlType(field.getType()));
		}
		return sql.append(')').toString();
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class) {
			return "TEXT";
		}
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class
				|| t == short.class || t == Short.class || t == byte.class || t == Byte.class
				|| t == boolean.class || t == Boolean.class) {
			return "INTEGER";
		}
		if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
			return "REAL";
		}
		// Any other field type, such as a Date or a Model reference, fails here, already when
		// TableInfo.get first builds the info. ActiveAndroid instead stores these through its type
		// serializers and as foreign keys.
		throw new IllegalArgumentException("Column type not supported: " + t.getName());
	}

	ContentValues toValues(Model model) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : columns) {
				String name = field.getName();
				Object value = field.get(model);
				if (value == null) {
					values.putNull(name);
				} else if (value instanceof String) {
					values.put(name, (String) value);
				} else if (value instanceof Boolean) {
					values.put(name, ((Boolean) value) ? 1 : 0);
				} else if (value instanceof Double || value instanceof Float) {
					values.put(name, ((Number) value).doubleValue());
				} else {
					values.put(name, ((Number) value).longValue());
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	/** A new model built from the cursor's current row. */
	@SuppressWarnings("unchecked")
	public <T extends Model> T load(Cursor cursor) {
		try {
			Constructor<? extends Model> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			Model model = constructor.newInstance();
			model.setId(cursor.getLong(cursor.getColumnIndexOrThrow(ID)));
			for (Field field : columns) {
				int index = cursor.getColumnIndexOrThrow(field.getName());
				Class<?> t = field.getType();
				if (cursor.isNull(index)) {
					if (!t.isPrimitive()) {
						field.set(model, null);
					}
				} else if (t == String.class) {
					field.set(model, cursor.getString(index));
				} else if (t == int.class || t == Integer.class) {
					field.set(model, cursor.getInt(index));
				} else if (t == long.class || t == Long.class) {
					field.set(model, cursor.getLong(index));
				} else if (t == short.class || t == Short.class) {
					field.set(model, cursor.getShort(index));
				} else if (t == byte.class || t == Byte.class) {
					field.set(model, (byte) cursor.getInt(index));
				} else if (t == boolean.class || t == Boolean.class) {
					field.set(model, cursor.getInt(index) != 0);
				} else if (t == double.class || t == Double.class) {
					field.set(model, cursor.getDouble(index));
				} else {
					field.set(model, cursor.getFloat(index));
				}
			}
			return (T) model;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot build " + type.getName(), e);
		}
	}
}
