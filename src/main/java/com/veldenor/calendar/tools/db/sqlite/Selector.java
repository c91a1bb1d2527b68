/*
 * Holds a query's entity class, one where condition and its ordering terms; DbUtils.findAll and
 * findFirst read them back through the getters. Calls can be chained because each builder method
 * returns this.
 */
package com.veldenor.calendar.tools.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询条件：表（实体类）、where 条件和排序，交给 DbUtils.findAll / findFirst 执行
 */
public class Selector {

    private final Class<?> mEntityType;
    private WhereBuilder mWhere;
    private final List<String> mOrderBy = new ArrayList<>();

    private Selector(Class<?> entityType) {
        this.mEntityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        if (entityType == null) {
            throw new IllegalArgumentException("entity type is null");
        }
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        // Each call replaces the earlier condition, so only the last where call is used.
        mWhere = WhereBuilder.b(columnName, op, value);
        return this;
    }

    /**
     * desc 为 true 时倒序；多次调用按调用顺序排序
     */
    public Selector orderBy(String columnName, boolean desc) {
        if (columnName == null || columnName.trim().length() == 0) {
            throw new IllegalArgumentException("column name is empty");
        }
        // For example, orderBy("date", true) then orderBy("id", false) gives "date" DESC, "id"
        // ASC, with the names in double quotes. Quoting keeps names with spaces or keywords as
        // single identifiers.
        mOrderBy.add(WhereBuilder.quote(columnName.trim()) + (desc ? " DESC" : " ASC"));
        return this;
    }

    public Class<?> getEntityType() {
        return mEntityType;
    }

    /**
     * 没有条件时为 null
     */
    public WhereBuilder getWhereBuilder() {
        return mWhere;
    }

    /**
     * "a DESC, b ASC" 形式的排序，没有排序时为空串
     */
    public String getOrderBySql() {
        StringBuilder sb = new StringBuilder();
        for (String item : mOrderBy) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(item);
        }
        return sb.toString();
    }
}
