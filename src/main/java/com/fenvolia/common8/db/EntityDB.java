/*
 * A SQLiteOpenHelper base that creates one table on first open and maps its rows to entities
 * through subclass hooks. onCreate writes the id primary key and lets the subclass append its
 * columns. select queries the table, asks getEmptyItem for a fresh entity per row and fillItem to
 * read the row into it, and gathers them in the list from getEmptyItems. insert writes the id plus
 * the subclass's values.
 */
package com.fenvolia.common8.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenvolia.common.entities.Entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One table of entities keyed by their id (column "id"); subclasses add their own columns.
 */
public abstract class EntityDB extends SQLiteOpenHelper {
	protected Context context;

	public EntityDB(Context context, String name, int version) {
		super(context, name, null, version);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder("CREATE TABLE ").append(getTableName()).append(" (id TEXT PRIMARY KEY");
		// Each added column must begin with a comma, as addTextColumn does, giving for example
		// "CREATE TABLE notes (id TEXT PRIMARY KEY, title TEXT)".
		addSpecificColumns(sb);
		db.execSQL(sb.append(")").toString());
	}

	protected abstract void addSpecificColumns(StringBuilder sb);

	protected void addTextColumn(StringBuilder sb, String column) {
		sb.append(", ").append(column).append(" TEXT");
	}

	protected abstract void fillContentValues(ContentValues values, Entity entity);

	protected abstract void fillItem(Entity item, Cursor cursor);

	protected abstract String getTableName();

	protected abstract void notifyException(Context context, Throwable e);

	protected abstract Entity getEmptyItem();

	protected abstract ArrayList getEmptyItems();

	/**
	 * Ordered by the given columns, each with its direction ("ASC"/"DESC").
	 */
	public ArrayList selectAllWithOrder(HashMap<String, String> columnsToDirection) {
		StringBuilder order = new StringBuilder();
		for (Map.Entry<String, String> entry : columnsToDirection.entrySet()) {
			// Columns are joined in the map's iteration order, which a HashMap does not fix. For
			// example, {date: DESC} gives "date DESC".
			order.append(order.length() > 0 ? ", " : "").append(entry.getKey()).append(' ').append(entry.getValue());
		}
		return select(order.toString());
	}

	public ArrayList selectAll() {
		// A null orderBy leaves the row order to SQLite.
		return select(null);
	}

	private ArrayList select(String orderBy) {
		ArrayList items = getEmptyItems();
		try (Cursor cursor = getReadableDatabase().query(getTableName(), null, null, null, null, null, orderBy)) {
			while (cursor.moveToNext()) {
				Entity item = getEmptyItem();
				fillItem(item, cursor);
				items.add(item);
			}
		} catch (Exception e) {
			// A query or read failure is reported, and the rows read before it are still returned.
			notifyException(context, e);
		}
		return items;
	}

	public long count() {
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), getTableName());
	}

	public void clear() {
		getWritableDatabase().delete(getTableName(), null, null);
	}

	/**
	 * Replaces a stored entity with the same id.
	 */
	public long insert(Entity entity) {
		ContentValues values = new ContentValues();
		values.put("id", entity.getId());
		fillContentValues(values, entity);
		// CONFLICT_REPLACE deletes any row with the same id before inserting this one. The return
		// is the new row id, or -1 on error.
		return getWritableDatabase().insertWithOnConflict(getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
