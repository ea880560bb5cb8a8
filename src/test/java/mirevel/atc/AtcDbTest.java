/*
 * Runs the database helpers against a live database. Each test starts with a fresh ETF root and
 * ends with DBUtil.end(false), so its inserts are rolled back. Tests check both return codes and
 * the ETF fields the helpers write.
 */
package mirevel.atc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.SQLException;
import java.util.List;
import java.util.stream.Collectors;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import mirevel.context.Context;
import mirevel.db.DBUtil;
import mirevel.engine.context.Etf;
import mirevel.engine.tags.action.Para;

/**
 * 数据库原子函数测试（MariaDB 的 atc 库，每个测试结束时回滚）
 */
public class AtcDbTest {
    @BeforeEach
    void newEtf() {
        // Replaces any tree left on this thread by an earlier test.
        Etf.setRoot(DocumentHelper.createElement("ROOT"));
    }

    @AfterEach
    void end() throws SQLException {
        Context.getInstance(DBUtil.class).end(false);
    }

    /**
     * Joins one field from each child, e.g. records N1, N2, N3 give 'N1,N2,N3'.
     */
    private static String texts(Element parent, String field) {
        return parent.elements().stream().map(r -> r.elementText(field)).collect(Collectors.joining(","));
    }

    @Test
    void sqlInsertReadAndRollback() {
        assertEquals(0, Atc.ExecSql("", "insert into node values ('N1', 'B1')"));
        // A statement on a missing table is expected to come back as -1, not as an exception.
        assertEquals(-1, Atc.ExecSql("", "insert into nowhere values (1)"));
        // The alias Id becomes the field name, so NodNo's value is read back from Id.
        assertEquals(0, Atc.ReadRecord("select BrNo, NodNo as Id from node where NodNo = 'N1'"));
        assertEquals("B1", Etf.getChildValue("BrNo"));
        assertEquals("N1", Etf.getChildValue("Id"));
        assertEquals(1, Atc.ReadRecord("select BrNo from node where NodNo = 'N0'"));

        for (String nodNo : new String[] {"N2", "N3", "N4"}) {
            Element rec = Etf.addRecord("Nodes");
            Etf.setChildValue(rec, "NodNo", nodNo);
            Etf.setChildValue(rec, "BrNo", "B2");
        }
        assertEquals(0, Atc.InsertRecord("node", "Nodes", "0", "NodNo, BrNo"));
        // Re-inserting the same three records fails with -1, while the ignore form on the next
        // line succeeds.
        assertEquals(-1, Atc.InsertRecord("node", "Nodes", "0", "NodNo, BrNo"));
        assertEquals(0, Atc.InsertRecord("node", "Nodes", "1", "NodNo, BrNo"));
        Atc.setValue("NodNo", "N5");
        // With an empty group, values come from the root: NodNo is N5 and BrNo is still B1 from
        // the earlier read.
        assertEquals(0, Atc.InsertRecord("node", "", "0", "NodNo,BrNo"));
        // Five rows match, but RecNum 3 keeps only N1 to N3.
        assertEquals(0, Atc.QueryInGroup("select * from node where BrNo in ('B1', 'B2') order by NodNo", "Grp", "3"));
        assertEquals("N1,N2,N3", texts(Etf.getRoot().element("Grp"), "NodNo"));
        assertEquals(0, Atc.ReadRecord("select 1 as Hit from node where NodNo = 'N5' and BrNo = 'B1'"));
        assertEquals(1, Atc.QueryInGroup("select * from node where BrNo = 'B0'", "None", "3"));

        // Rolling back the default connection removes N1 again.
        assertEquals(0, Atc.rollBackWork(""));
        assertEquals(1, Atc.ReadRecord("select BrNo from node where NodNo = 'N1'"));
    }

    @Test
    void pagedQueries() {
        for (int i = 1; i <= 5; i++) {
            Atc.ExecSql("", "insert into node values ('P" + i + "', 'PB')");
        }
        String sql = "select NodNo from node where BrNo = 'PB' order by NodNo";
        // Five rows at two per page give three pages, and the last holds only P5.
        assertEquals(0, Atc.MultiQuery(sql, "Nodes", "2"));
        List<Element> pages = Etf.getRoot().element("Nodes").elements("Page");
        assertEquals(List.of("P1,P2", "P3,P4", "P5"), pages.stream().map(p -> texts(p, "NodNo")).collect(Collectors.toList()));
        assertEquals(1, Atc.MultiQuery("select * from node where BrNo = 'B0'", "Empty", "2"));

        assertEquals(0, Atc.PagedQuery("1", "2", "Total", sql));
        // The second call replaces the first page, leaving one Page holding P3 and P4.
        assertEquals(0, Atc.PagedQuery("2", "2", "Total", sql));
        assertEquals("5", Etf.getChildValue("Total"));
        assertEquals(1, Etf.getRoot().elements("Page").size());
        assertEquals("P3,P4", texts(Etf.getRoot().element("Page"), "NodNo"));
        // Page 4 starts at offset 6, past all five rows, so 1 is returned.
        assertEquals(1, Atc.PagedQuery("4", "2", "Total", sql));
    }

    @Test
    void sequenceNumbers() {
        // The first call creates the TEST row at 0 and yields 1, shown as 001.
        assertEquals(0, Atc.GetSeqNo("SeqKey", "TEST", "No", "seq_no", "3", "0", "SeqVal"));
        assertEquals("001", Etf.getChildValue("No"));
        Atc.ExecSql("", "update seq_no set SeqVal = 998 where SeqKey = 'TEST'");
        assertEquals(0, Atc.GetSeqNo("SeqKey", "TEST", "No", "seq_no", "3", "0", "SeqVal"));
        assertEquals("999", Etf.getChildValue("No"));
        // After 999, the next value needs four digits, so it fails without wrapping and restarts
        // at 001 with wrapping.
        assertEquals(-1, Atc.GetSeqNo("SeqKey", "TEST", "No", "seq_no", "3", "0", "SeqVal"));
        assertEquals(0, Atc.GetSeqNo("SeqKey", "TEST", "No", "seq_no", "3", "1", "SeqVal"));
        assertEquals("001", Etf.getChildValue("No"));
    }

    @Test
    void journal() {
        Atc.setValue("TxnCod", "DP01");
        Atc.setValue("TlrId", "T001");
        assertEquals(0, Atc.InitTransaction());
        String logNo = Etf.getChildValue("LogNo");
        assertTrue(logNo.matches("\\d{12}"), logNo);
        assertTrue(Etf.getChildValue("TxnDat").matches("\\d{8}"));
        assertEquals(0, Atc.InsertJournal());
        String row = "select TxnSts from journal where LogNo = '" + logNo + "'";
        assertEquals(0, Atc.ReadRecord(row));
        assertEquals("U", Etf.getChildValue("TxnSts"));

        assertEquals(0, Atc.UpdateJournal(new Para[] {new Para("TxnSts", "S")}));
        Atc.setValue("HstSts", "S");
        Atc.setValue("HstLogNo", "H1");
        // An empty array still copies HstSts and HstLogNo from the ETF into the row.
        assertEquals(0, Atc.UpdateJournalHost(new Para[0]));
        assertEquals(0, Atc.ReadRecord(row + " and TxnCod = 'DP01' and TxnSts = 'S' and HstSts = 'S' and HstLogNo = 'H1'"));

        Atc.setValue("LogNo", "none");
        // A LogNo that matches no row updates nothing and returns 1.
        assertEquals(1, Atc.UpdateJournal(new Para[] {new Para("TxnSts", "F")}));
    }

    @Test
    void lookupsAndSleep() {
        Atc.ExecSql("", "insert into teller values ('V2', 'B2', 'V', 'WX'), ('V1', 'B1', 'V', 'MB'), ('T1', 'B3', 'R', 'WX')");
        Atc.ExecSql("", "insert into node values ('N9', 'B9')");
        Atc.ExecSql("", "insert into app_info values ('atc', 'Z', '20261217')");
        assertEquals(0, Atc.GetVirtualTeller(new Para[] {new Para("Channel", "WX")}));
        assertEquals("V2", Etf.getChildValue("TlrId"));
        // Without filters, ordering by TlrId picks V1 ahead of V2.
        assertEquals(0, Atc.GetVirtualTeller(new Para[0]));
        assertEquals("V1", Etf.getChildValue("TlrId"));
        // No virtual teller matches both conditions.
        assertEquals(1, Atc.GetVirtualTeller(new Para[] {new Para("Channel", "WX"), new Para("BrNo", "B3")}));
        assertEquals(0, Atc.GetBranchNoByTeller("T1"));
        assertEquals("B3", Etf.getChildValue("BrNo"));
        assertEquals(1, Atc.GetBranchNoByTeller("T0"));
        assertEquals(0, Atc.GetBranchNoByNodeNo("N9"));
        assertEquals("B9", Etf.getChildValue("BrNo"));
        assertEquals(1, Atc.GetBranchNoByNodeNo("N0"));
        // select * copies every column, such as AppNam and SysDat, into same-named fields.
        assertEquals(0, Atc.GetAppInfo("Z"));
        assertEquals("atc", Etf.getChildValue("AppNam"));
        assertEquals("20261217", Etf.getChildValue("SysDat"));
        assertEquals(1, Atc.GetAppInfo("Q"));

        long start = System.nanoTime();
        assertEquals(0, Atc.Sleep("1"));
        // Sleep takes seconds, so at least one second must pass.
        assertTrue(System.nanoTime() - start >= 1_000_000_000L);
    }
}
