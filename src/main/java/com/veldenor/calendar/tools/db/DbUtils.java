/*
 * Maps annotated entity classes to SQLite tables by reflection, and runs saves, deletes and
 * queries against one database per instance. getTableInfo builds a TableInfo once per class and
 * caches it for every instance; its ColumnInfo entries hold each field, column name and SQL type.
 * Each public operation except updateTable calls createTableIfNotExist, which runs CREATE TABLE IF
 * NOT EXISTS at most once per table name per instance. getDatabase opens the database lazily
 * through OpenHelper, which passes version changes to DbUpgradeListener; there updateTable can add
 * missing columns. Values go through putValue, toBindValue and toArg, which store booleans as 1
 * and 0.
 */
package com.veldenor.calendar.tools.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.veldenor.calendar.tools.db.annotation.Column;
import com.veldenor.calendar.tools.db.annotation.Id;
import com.veldenor.calendar.tools.db.annotation.NoAutoIncrement;
import com.veldenor.calendar.tools.db.annotation.Table;
import com.veldenor.calendar.tools.db.annotation.Transient;
import com.veldenor.calendar.tools.db.exception.DbException;
import com.veldenor.calendar.tools.db.sqlite.Selector;
import com.veldenor.calendar.tools.db.sqlite.WhereBuilder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.veldenor.calendar.tools.db.sqlite.WhereBuilder.quote;

/**
 * 简单的ORM：实体类按注解映射成SQLite表（@Table 表名，@Column 列名，@Id 主键，@NoAutoIncrement 主键不自增，
 * @Transient 不存），表在第一次使用时建立。SQL里的值一律用 ? 参数绑定。
 * 实体的列：自身和父类的非static、非transient、没有@Transient的字段（int、long、boolean及其包装类、String）。
 */
public class DbUtils {
    private static final String TAG = "DbUtils";

    /**
     * 数据库版本变化（升级或降级）时调用
     */
    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private final OpenHelper mHelper;
    private final DbUpgradeListener mUpgradeListener;
    /**
     * Opened lazily by getDatabase, and replaced by OpenHelper with the upgrading database during
     * a version change; guarded by this instance's monitor.
     */
    private SQLiteDatabase mDatabase;
    /**
     * 本实例已确认存在的表
     */
    private final Set<String> mCreatedTables = new HashSet<>();
    /**
     * Static, so each class's reflected layout is built once per process and shared by all
     * instances, unlike mCreatedTables, which is per instance.
     */
    private static final Map<Class<?>, TableInfo> sTableInfos = new HashMap<>();

    private DbUtils(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        mUpgradeListener = listener;
        // Keeping only the application context means the helper never holds a reference to an
        // Activity.
        mHelper = new OpenHelper(context.getApplicationContext(), dbName, dbVersion);
    }

    public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        return new DbUtils(context, dbName, dbVersion, listener);
    }

    /**
     * 主键自增且还没有值时插入并回写新id；否则按主键插入或替换
     */
    public void saveOrUpdate(Object entity) throws DbException {
        if (entity == null) {
            return;
        }
        TableInfo table = getTableInfo(entity.getClass());
        createTableIfNotExist(table);
        try {
            ContentValues values = new ContentValues();
            ColumnInfo id = table.id;
            // A new row is inserted only when the id auto-increments and is null, 0 or negative.
            // For example, an entity with id 0 is inserted and gets its new row id written back,
            // while id 5 replaces the row with key 5, or inserts it if that key is absent.
            boolean insertNew = id != null && id.autoIncrement && isEmptyId(id.field.get(entity));
            for (ColumnInfo column : table.columns) {
                // The id column is left out so that SQLite assigns the next value.
                if (insertNew && column == id) {
                    continue;
                }
                putValue(values, column, column.field.get(entity));
            }
            SQLiteDatabase db = getDatabase();
            if (insertNew) {
                // insertOrThrow throws SQLException on failure, and the general catch below wraps
                // it in DbException.
                long rowId = db.insertOrThrow(table.name, null, values);
                setIdValue(id, entity, rowId);
            } else {
                // 失败时返回-1（原因已由SQLiteDatabase记入日志）
                if (db.insertWithOnConflict(table.name, null, values, SQLiteDatabase.CONFLICT_REPLACE) == -1) {
                    throw new DbException("saveOrUpdate failed: " + table.name);
                }
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException("saveOrUpdate " + table.name + ": " + e.getMessage(), e);
        }
    }

    /**
     * 按主键删除一条记录
     */
    public void delete(Object entity) throws DbException {
        if (entity == null) {
            return;
        }
        TableInfo table = getTableInfo(entity.getClass());
        // Checked before table creation, so an entity class without @Id can be deleted only
        // through the WhereBuilder overload.
        if (table.id == null) {
            throw new DbException("table " + table.name + " has no id column");
        }
        createTableIfNotExist(table);
        try {
            Object idValue = table.id.field.get(entity);
            if (idValue == null) {
                throw new DbException("id of " + table.name + " is null");
            }
            // A Boolean id is bound as 1 or 0 so that it matches what putValue stored.
            getDatabase().execSQL("DELETE FROM " + quote(table.name) + " WHERE " + quote(table.id.name) + " = ?",
                    new Object[]{toBindValue(idValue)});
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException("delete " + table.name + ": " + e.getMessage(), e);
        }
    }

    /**
     * 删除符合条件的记录，whereBuilder 为 null 时删除全部
     */
    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        TableInfo table = getTableInfo(entityType);
        createTableIfNotExist(table);
        try {
            if (whereBuilder == null) {
                getDatabase().execSQL("DELETE FROM " + quote(table.name));
            } else {
                // getWhereArgs returns a copy, so converting Booleans in place leaves the builder
                // unchanged.
                Object[] args = whereBuilder.getWhereArgs();
                for (int i = 0; i < args.length; i++) {
                    args[i] = toBindValue(args[i]);
                }
                getDatabase().execSQL("DELETE FROM " + quote(table.name) + " WHERE " + whereBuilder.getWhereSql(), args);
            }
        } catch (Exception e) {
            throw new DbException("delete " + table.name + ": " + e.getMessage(), e);
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    /**
     * 没有记录时返回空列表
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        // A limit of -1 adds no LIMIT clause; findFirst passes 1.
        return (List<T>) query(selector, -1);
    }

    /**
     * 没有记录时返回 null
     */
    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        List<Object> list = query(selector, 1);
        return list.isEmpty() ? null : (T) list.get(0);
    }

    /**
     * 让表 tableName 与实体类的列一致：表不存在时建表，缺少的列补上。失败只记日志。
     */
    public void updateTable(Class<?> entityType, String tableName) {
        try {
            TableInfo info = getTableInfo(entityType);
            // A blank tableName falls back to the class's own table, so the same column layout can
            // also be applied to a table with another name.
            String name = TextUtils.isEmpty(tableName) ? info.name : tableName;
            SQLiteDatabase db = getDatabase();
            Set<String> existing = new HashSet<>();
            Cursor c = db.rawQuery("PRAGMA table_info(" + quote(name) + ")", null);
            try {
                int nameIndex = c.getColumnIndex("name");
                while (c.moveToNext()) {
                    existing.add(c.getString(nameIndex).toLowerCase());
                }
            } finally {
                c.close();
            }
            if (existing.isEmpty()) {
                db.execSQL(info.createSql(name));
            } else {
                for (ColumnInfo column : info.columns) {
                    if (!existing.contains(column.name.toLowerCase())) {
                        // 新增的列不能带主键/唯一约束，也不能NOT NULL（旧记录没有值）
                        db.execSQL("ALTER TABLE " + quote(name) + " ADD COLUMN " + quote(column.name) + " " + column.sqlType);
                    }
                }
            }
            // Recording the name lets later createTableIfNotExist calls for this table skip the
            // CREATE.
            synchronized (mCreatedTables) {
                mCreatedTables.add(name);
            }
        } catch (Exception e) {
            // Failures are only logged and never thrown, so a caller such as an upgrade listener
            // carries on even when columns were not added.
            Log.e(TAG, "updateTable " + tableName + ": " + e.toString());
        }
    }

    private List<Object> query(Selector selector, int limit) throws DbException {
        if (selector == null) {
            throw new DbException("selector is null");
        }
        TableInfo table = getTableInfo(selector.getEntityType());
        createTableIfNotExist(table);
        // SELECT * works with readEntity, which finds each column by name, so extra table columns
        // are ignored.
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(table.name));
        String[] args = null;
        WhereBuilder where = selector.getWhereBuilder();
        if (where != null) {
            sql.append(" WHERE ").append(where.getWhereSql());
            Object[] values = where.getWhereArgs();
            args = new String[values.length];
            // rawQuery takes only String arguments, so every value goes through toArg.
            for (int i = 0; i < values.length; i++) {
                args[i] = toArg(values[i]);
            }
        }
        String orderBy = selector.getOrderBySql();
        if (orderBy.length() > 0) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit > 0) {
            sql.append(" LIMIT ").append(limit);
        }

        List<Object> result = new ArrayList<>();
        Cursor c = null;
        try {
            c = getDatabase().rawQuery(sql.toString(), args);
            while (c.moveToNext()) {
                result.add(table.readEntity(c));
            }
        } catch (Exception e) {
            throw new DbException("query " + table.name + ": " + e.getMessage(), e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    private synchronized SQLiteDatabase getDatabase() {
        // Also reopens a database that was closed elsewhere. SQLiteOpenHelper forbids a nested
        // getWritableDatabase call while onUpgrade runs. versionChanged stores the upgrading
        // database first, and the monitor is reentrant, so a listener calling back into DbUtils on
        // the same thread finds mDatabase open and skips that call.
        if (mDatabase == null || !mDatabase.isOpen()) {
            // 版本变化时 OpenHelper 先把 mDatabase 设成升级中的库，再回调 DbUpgradeListener
            mDatabase = mHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    private void createTableIfNotExist(TableInfo table) throws DbException {
        synchronized (mCreatedTables) {
            // The set is keyed by table name, so once a name is recorded this instance never
            // re-runs CREATE for it.
            if (mCreatedTables.contains(table.name)) {
                return;
            }
            try {
                // IF NOT EXISTS makes this harmless for an existing table, but it never changes
                // that table's columns; updateTable does that.
                getDatabase().execSQL(table.createSql(table.name));
            } catch (Exception e) {
                throw new DbException("create table " + table.name + ": " + e.getMessage(), e);
            }
            // The name is recorded only after success, so a failed create is tried again on the
            // next call.
            mCreatedTables.add(table.name);
        }
    }

    private static TableInfo getTableInfo(Class<?> entityType) throws DbException {
        if (entityType == null) {
            throw new DbException("entity type is null");
        }
        synchronized (sTableInfos) {
            // The TableInfo is built under the lock, so concurrent first uses of a class reflect
            // it only once.
            TableInfo info = sTableInfos.get(entityType);
            if (info == null) {
                info = new TableInfo(entityType);
                sTableInfos.put(entityType, info);
            }
            return info;
        }
    }

    private static boolean isEmptyId(Object value) {
        // Reached only for int or long auto-increment ids, so the cast to Number holds. 0 and
        // negative values count as unset.
        return value == null || ((Number) value).longValue() <= 0;
    }

    private static void setIdValue(ColumnInfo id, Object entity, long rowId) throws IllegalAccessException {
        Class<?> type = id.field.getType();
        if (type == int.class || type == Integer.class) {
            // An int id gets the row id narrowed to int.
            id.field.set(entity, (int) rowId);
        } else {
            id.field.set(entity, rowId);
        }
    }

    private static void putValue(ContentValues values, ColumnInfo column, Object value) {
        String key = column.name;
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof String) {
            values.put(key, (String) value);
        } else if (value instanceof Integer) {
            values.put(key, (Integer) value);
        } else if (value instanceof Long) {
            values.put(key, (Long) value);
        } else if (value instanceof Boolean) {
            // TableInfo admits only String, int, long, boolean and their wrappers, so each
            // non-null value matches one branch; booleans are stored as 1 or 0.
            values.put(key, ((Boolean) value) ? 1 : 0);
        }
    }

    private static Object toBindValue(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        return value;
    }

    /**
     * 查询参数只能是文字；数值列按列的类型比较，所以 "0" 与 0 相等
     */
    private static String toArg(Object value) {
        Object v = toBindValue(value);
        // For example, Boolean true becomes "1", Long 5 becomes "5", and null stays null.
        return v == null ? null : v.toString();
    }

    private class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context, String name, int version) {
            super(context, name, null, version);
        }

        /**
         * Empty because tables are created on first use by createTableIfNotExist.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // 表在第一次使用时建立
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrade and downgrade both reach the same listener with the old and new versions.
            // Overriding onDowngrade also replaces SQLiteOpenHelper's default, which throws.
            versionChanged(db, oldVersion, newVersion);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            versionChanged(db, oldVersion, newVersion);
        }

        private void versionChanged(SQLiteDatabase db, int oldVersion, int newVersion) {
            synchronized (DbUtils.this) {
                mDatabase = db;
            }
            if (mUpgradeListener != null) {
                mUpgradeListener.onUpgrade(DbUtils.this, oldVersion, newVersion);
            }
        }
    }

    /**
     * 一列：字段、列名、SQL类型和约束
     */
    private static class ColumnInfo {
        Field field;
        String name;
        String sqlType;
        boolean isId;
        boolean autoIncrement;

        String definition() {
            // For example, an auto-increment long field named id gives "id" INTEGER PRIMARY KEY
            // AUTOINCREMENT, with the name in double quotes.
            StringBuilder sb = new StringBuilder(quote(name)).append(' ').append(sqlType);
            if (isId) {
                sb.append(" PRIMARY KEY");
                if (autoIncrement) {
                    sb.append(" AUTOINCREMENT");
                }
            }
            return sb.toString();
        }

        void read(Cursor c, int index, Object entity) throws IllegalAccessException {
            Class<?> type = field.getType();
            // A SQL NULL sets a wrapper field to null, but leaves a primitive field at the value
            // the no-argument constructor gave it.
            if (c.isNull(index)) {
                if (!type.isPrimitive()) {
                    field.set(entity, null);
                }
                return;
            }
            if (type == String.class) {
                field.set(entity, c.getString(index));
            } else if (type == int.class || type == Integer.class) {
                field.set(entity, c.getInt(index));
            } else if (type == long.class || type == Long.class) {
                field.set(entity, c.getLong(index));
            } else if (type == boolean.class || type == Boolean.class) {
                // Any nonzero integer reads back as true.
                field.set(entity, c.getInt(index) != 0);
            }
        }
    }

    /**
     * 实体类对应的表
     */
    private static class TableInfo {
        final Class<?> type;
        final String name;
        final List<ColumnInfo> columns = new ArrayList<>();
        ColumnInfo id;

        TableInfo(Class<?> type) throws DbException {
            this.type = type;
            Table table = type.getAnnotation(Table.class);
            // Without a @Table name, the class name with dots replaced is used; for example, class
            // com.a.Note maps to table com_a_Note.
            this.name = (table != null && !TextUtils.isEmpty(table.name())) ? table.name() : type.getName().replace('.', '_');

            // Subclass fields come before superclass fields, both in column order and in the
            // search for @Id, so an @Id in a subclass wins.
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                            || field.getAnnotation(Transient.class) != null) {
                        continue;
                    }
                    // One field of an unsupported type fails the whole class, so other fields must
                    // be static, transient or marked @Transient.
                    String sqlType = sqlType(field.getType());
                    if (sqlType == null) {
                        throw new DbException("unsupported column type " + field.getType().getName()
                                + " of " + type.getName() + "." + field.getName());
                    }
                    field.setAccessible(true);
                    ColumnInfo column = new ColumnInfo();
                    column.field = field;
                    column.sqlType = sqlType;
                    Id idAnn = field.getAnnotation(Id.class);
                    Column colAnn = field.getAnnotation(Column.class);
                    // The column name comes from @Id's column, then @Column's column, then the
                    // field name.
                    if (idAnn != null && !TextUtils.isEmpty(idAnn.column())) {
                        column.name = idAnn.column();
                    } else if (colAnn != null && !TextUtils.isEmpty(colAnn.column())) {
                        column.name = colAnn.column();
                    } else {
                        column.name = field.getName();
                    }
                    // Only the first @Id found becomes the key; any later @Id field is stored as
                    // an ordinary column.
                    if (idAnn != null && id == null) {
                        id = column;
                    }
                    columns.add(column);
                }
            }
            if (id != null) {
                id.isId = true;
                Class<?> idType = id.field.getType();
                boolean integer = idType == int.class || idType == Integer.class
                        || idType == long.class || idType == Long.class;
                // Only int and long ids auto-increment, and only without @NoAutoIncrement. A
                // String id becomes a plain PRIMARY KEY, so saveOrUpdate always replaces by key.
                id.autoIncrement = integer && id.field.getAnnotation(NoAutoIncrement.class) == null;
            }
        }

        String createSql(String tableName) {
            StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName)).append(" (");
            for (int i = 0; i < columns.size(); i++) {
                if (i > 0) {
                    sb.append(", ");
                }
                sb.append(columns.get(i).definition());
            }
            return sb.append(')').toString();
        }

        Object readEntity(Cursor c) throws Exception {
            // Each entity needs a no-argument constructor, which may be private because it is made
            // accessible here.
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object entity = constructor.newInstance();
            for (ColumnInfo column : columns) {
                // getColumnIndex returns -1 for a column that is not in the result, so that field
                // keeps its constructed value.
                int index = c.getColumnIndex(column.name);
                if (index >= 0) {
                    column.read(c, index, entity);
                }
            }
            return entity;
        }

        private static String sqlType(Class<?> t) {
            if (t == String.class) {
                return "TEXT";
            }
            if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                    || t == boolean.class || t == Boolean.class) {
                return "INTEGER";
            }
            // null tells the TableInfo constructor that the field type is unsupported.
            return null;
        }
    }
}
