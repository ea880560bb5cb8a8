/*
 * Draws per-key sequence numbers stored in a table row: the row is created at 0 if missing, locked
 * with select for update, incremented and written back, and the zero-padded value goes into the
 * ETF.
 */
package mirevel.atc;

import java.sql.SQLException;

import mirevel.engine.context.Etf;

/**
 * 序号：表中按键保存上一个序号，取下一个并补零到 len 位，超位时循环或失败
 */
public class TdSequence {
    public static int GetSeqNo(String keyNam, String KeyVal, String SeqNam, String tblName, String len,
                               String circledString, String colName) throws SQLException {
        String where = " where " + keyNam + " = ?";
        TdDBAtc.update("insert ignore into " + tblName + " (" + keyNam + ", " + colName + ") values (?, 0)", KeyVal);
        long next = Long.parseLong(TdDBAtc.value("select " + colName + " from " + tblName + where + " for update", KeyVal)) + 1;
        int digits = Integer.parseInt(len);
        // With len 3, 999 + 1 gives 1000, which has four digits, so the call fails with -1 unless
        // circledString is '1'; in that case it restarts at 1, stored as 001.
        if (String.valueOf(next).length() > digits) {
            if (!"1".equals(circledString)) {
                return -1;
            }
            next = 1;
        }
        TdDBAtc.update("update " + tblName + " set " + colName + " = ?" + where, next, KeyVal);
        Etf.setChildValue(SeqNam, String.format("%0" + digits + "d", next));
        return 0;
    }
}
