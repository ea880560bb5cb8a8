/*
 * Opens connections lazily, one per database name per thread, with auto-commit off. Everything a
 * thread does on a database is one transaction until end commits or rolls back all open
 * connections, closes them and forgets them.
 */
package mirevel.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import mirevel.context.Context;

/**
 * 数据库连接：每个线程每个库一个连接，不自动提交，由 end 统一提交或回滚并关闭
 */
public class DBUtil {
    private static final ThreadLocal<Map<String, Connection>> connections = ThreadLocal.withInitial(HashMap::new);

    public Connection getConnection(String db) throws SQLException {
        // A null or empty name reads db.url, db.user and db.password; a name x reads db.x.url,
        // db.x.user and db.x.password.
        String key = db == null || db.isEmpty() ? "db" : "db." + db;
        Connection c = connections.get().get(key);
        if (c == null) {
            c = DriverManager.getConnection(Context.getProperty(key + ".url"), Context.getProperty(key + ".user"),
                    Context.getProperty(key + ".password"));
            c.setAutoCommit(false);
            connections.get().put(key, c);
        }
        return c;
    }

    public void rollback(String db) throws SQLException {
        getConnection(db).rollback();
    }

    public void end(boolean commit) throws SQLException {
        Map<String, Connection> open = connections.get();
        try {
            for (Connection c : open.values()) {
                // try (c) closes each connection even if commit or rollback throws, and the
                // finally clears the map, so the next getConnection opens a fresh connection.
                try (c) {
                    if (commit) {
                        c.commit();
                    } else {
                        c.rollback();
                    }
                }
            }
        } finally {
            open.clear();
        }
    }
}
