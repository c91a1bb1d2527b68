/*
 * Builds the text of a WHERE clause together with its ordered argument list: b starts with one
 * condition, and each or call adds another joined by OR. append checks the column and operator and
 * quotes the column. It then either writes an IS NULL form with no argument, or writes the
 * operator with a ? and adds the value. This keeps the placeholders in getWhereSql in step with
 * getWhereArgs.
 */
package com.veldenor.calendar.tools.db.sqlite;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 查询/删除条件：列名 + 运算符 + 值，值一律作为 ? 参数绑定，不拼进SQL。
 * 运算符只接受 = == != <> < <= > >= like / not like / is / is not；
 * is / is not 配 null 或文字 "NULL" 时生成 IS NULL / IS NOT NULL。
 */
public class WhereBuilder {

    private final StringBuilder mSql = new StringBuilder();
    private final List<Object> mArgs = new ArrayList<>();

    private WhereBuilder() {
    }

    /**
     * 第一个条件
     */
    public static WhereBuilder b(String columnName, String op, Object value) {
        WhereBuilder builder = new WhereBuilder();
        builder.append(null, columnName, op, value);
        return builder;
    }

    /**
     * 以 OR 连接下一个条件
     */
    public WhereBuilder or(String columnName, String op, Object value) {
        append("OR", columnName, op, value);
        return this;
    }

    /**
     * WHERE 之后的条件文字，参数位置为 ?
     */
    public String getWhereSql() {
        return mSql.toString();
    }

    /**
     * 与 getWhereSql 中的 ? 依次对应的值
     */
    public Object[] getWhereArgs() {
        // Returns a new array each time, so callers such as DbUtils.delete can change its entries
        // without affecting this builder.
        return mArgs.toArray();
    }

    private void append(String conj, String columnName, String op, Object value) {
        if (columnName == null || columnName.trim().length() == 0) {
            throw new IllegalArgumentException("column name is empty");
        }
        if (op == null) {
            throw new IllegalArgumentException("operator is null");
        }
        // Normalises the operator so the switch ignores case and spacing; for example, " is  not "
        // becomes "IS NOT" and "like" becomes "LIKE".
        String o = op.trim().toUpperCase(Locale.US).replaceAll("\\s+", " ");
        if (conj != null) {
            mSql.append(' ').append(conj).append(' ');
        }
        mSql.append(quote(columnName.trim()));

        // Only IS and IS NOT treat the text "NULL" as null. With = the string "NULL" is bound as
        // ordinary text, and only a real null becomes IS NULL.
        boolean nullValue = value == null
                || (value instanceof String && ((String) value).trim().equalsIgnoreCase("NULL"));
        switch (o) {
            case "IS":
            case "IS NOT":
                if (nullValue) {
                    mSql.append(' ').append(o).append(" NULL");
                    return;
                }
                break;
            case "=":
            case "==":
                if (value == null) {
                    mSql.append(" IS NULL");
                    return;
                }
                break;
            case "!=":
            case "<>":
                if (value == null) {
                    mSql.append(" IS NOT NULL");
                    return;
                }
                break;
            case "<":
            case "<=":
            case ">":
            case ">=":
            case "LIKE":
            case "NOT LIKE":
                if (value == null) {
                    throw new IllegalArgumentException("operator " + op + " needs a value");
                }
                break;
            default:
                throw new IllegalArgumentException("unsupported operator: " + op);
        }
        // For example, b("name", "like", "%a%").or("id", "=", 3) gives "name" LIKE ? OR "id" = ?,
        // with the names in double quotes and the arguments "%a%" and 3. IS with a non-null value
        // likewise writes IS ?.
        mSql.append(' ').append(o).append(" ?");
        mArgs.add(value);
    }

    public static String quote(String name) {
        // Any double quote inside the name is doubled, so a"b becomes "a""b" and stays one
        // identifier.
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
