/*
 * Wraps a query to count its rows, and appends limit and offset placeholders that the caller
 * binds, page size first.
 */
package mirevel.db.dialect;

/**
 * 分页方言（MariaDB）：计数与分页 SQL
 */
public class Dialect {
    public String getCountSql(String sql) {
        return "select count(*) from (" + sql + ") t";
    }

    public String getPageSql(String sql) {
        return sql + " limit ? offset ?";
    }
}
