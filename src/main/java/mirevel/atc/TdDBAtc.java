/*
 * Database helpers that run SQL on the current thread's connections and move rows between the
 * database and the ETF tree. Parameterized statements go through prepare, which binds arguments in
 * order on the default connection. query copies each row into an element supplied per row and
 * names the fields by column label, so an alias such as 'NodNo as Id' picks the ETF field name.
 * These helpers do not commit; connections stay open on the thread until DBUtil.end.
 */
package mirevel.atc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.dom4j.Element;

import mirevel.context.Context;
import mirevel.db.DBUtil;
import mirevel.engine.context.Etf;

/**
 * 数据库原子函数：执行 SQL、插入记录、读记录、组内查询与回滚；查询结果按列标签写入 ETF 字段
 */
public class TdDBAtc {
    public static int ExecSql(String db, String sqlcmd) throws SQLException {
        // Uses the named database's connection, while the prepared-statement helpers always use
        // the default one.
        try (Statement st = connection(db).createStatement()) {
            st.execute(sqlcmd);
        }
        return 0;
    }

    public static int InsertRecord(String TblNam, String GrpNam, String Ignore, String FldLst) throws SQLException {
        String[] flds = FldLst.split(",");
        // For FldLst 'NodNo, BrNo' this builds 'insert into node (NodNo, BrNo) values (?, ?)',
        // with 'insert ignore' when Ignore is '1'.
        String sql = "insert " + ("1".equals(Ignore) ? "ignore " : "") + "into " + TblNam + " (" + FldLst + ") values ("
                + "?, ".repeat(flds.length - 1) + "?)";
        // An empty group name inserts one row from the root fields; otherwise one row is inserted
        // per Rec, with each value read from that record's trimmed child name.
        List<Element> rows = GrpNam.isEmpty() ? List.of(Etf.getRoot()) : Etf.getRoot().element(GrpNam).elements("Rec");
        for (Element row : rows) {
            update(sql, Arrays.stream(flds).map(f -> row.elementText(f.trim())).toArray());
        }
        return 0;
    }

    public static int ReadRecord(String sql) throws SQLException {
        return query(sql, 1, Etf::getRoot);
    }

    public static int QueryInGroup(String SqlCmd, String RecordName, String RecNum) throws SQLException {
        return query(SqlCmd, Integer.parseInt(RecNum), () -> Etf.addRecord(RecordName));
    }

    public static int rollBackWork(String db) throws SQLException {
        Context.getInstance(DBUtil.class).rollback(db);
        return 0;
    }

    private static Connection connection(String db) throws SQLException {
        return Context.getInstance(DBUtil.class).getConnection(db);
    }

    private static PreparedStatement prepare(String sql, Object... args) throws SQLException {
        PreparedStatement ps = connection(null).prepareStatement(sql);
        for (int i = 0; i < args.length; i++) {
            ps.setObject(i + 1, args[i]);
        }
        return ps;
    }

    static int update(String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = prepare(sql, args)) {
            return ps.executeUpdate();
        }
    }

    public static String value(String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = prepare(sql, args); ResultSet rs = ps.executeQuery()) {
            // Only the first column of the first row is read.
            rs.next();
            return rs.getString(1);
        }
    }

    /**
     * 至多 max 行（0 为不限），每行的列写入 rec 给出的元素；无行返回 1
     */
    public static int query(String sql, int max, Supplier<Element> rec, Object... args) throws SQLException {
        int n = 0;
        try (PreparedStatement ps = prepare(sql, args)) {
            // JDBC treats 0 as no limit, which is how max 0 returns every row.
            ps.setMaxRows(max);
            ResultSet rs = ps.executeQuery();
            ResultSetMetaData md = rs.getMetaData();
            for (; rs.next(); n++) {
                // The supplier runs once per row, so Etf::getRoot overwrites the same fields,
                // while addRecord gives each row its own Rec.
                Element e = rec.get();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    Etf.setChildValue(e, md.getColumnLabel(i), rs.getString(i));
                }
            }
        }
        return n == 0 ? 1 : 0;
    }
}
