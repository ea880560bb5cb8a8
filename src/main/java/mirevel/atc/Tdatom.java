/*
 * Journal and reference lookups built on TdDBAtc and TdSequence, all using the current thread's
 * ETF. InitTransaction stamps the date and time and draws a twelve-digit LogNo. InsertJournal
 * writes the journal row with status U from these and other fields. UpdateJournal and
 * UpdateJournalHost find that row by LogNo, so they must run after it exists. Lookups copy the
 * first matching row's columns into same-named root fields and return 1 when nothing matches.
 */
package mirevel.atc;

import java.sql.SQLException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Node;

import mirevel.engine.context.Etf;
import mirevel.engine.tags.action.Para;

/**
 * 交易流水与参考数据：交易初始化、登记与更新流水、柜员/机构/应用信息查询、休眠、XML 取值
 */
public class Tdatom {
    public static int InitTransaction() throws SQLException {
        LocalDateTime now = LocalDateTime.now();
        Etf.setChildValue("TxnDat", now.format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        Etf.setChildValue("TxnTim", now.format(DateTimeFormatter.ofPattern("HHmmss")));
        // Draws from the seq_no row keyed LogNo, 12 digits wide and wrapping to 1 when full, e.g.
        // 000000000001.
        return TdSequence.GetSeqNo("SeqKey", "LogNo", "LogNo", "seq_no", "12", "1", "SeqVal");
    }

    public static int InsertJournal() throws SQLException {
        TdDBAtc.update("insert into journal (LogNo, TxnDat, TxnTim, TxnCod, TlrId, BrNo, TxnSts) values (?, ?, ?, ?, ?, ?, 'U')",
                Stream.of("LogNo", "TxnDat", "TxnTim", "TxnCod", "TlrId", "BrNo").map(Etf::getChildValue).toArray());
        return 0;
    }

    public static int UpdateJournal(Para[] args) throws SQLException {
        // Each parameter becomes 'name = ?' bound to its value, and LogNo is bound last for the
        // where clause; when no row matches, the count is 0 and 1 is returned.
        String set = Arrays.stream(args).map(p -> p.getName() + " = ?").collect(Collectors.joining(", "));
        Object[] values = Stream.concat(Arrays.stream(args).map(Para::getValue), Stream.of(Etf.getChildValue("LogNo"))).toArray();
        return TdDBAtc.update("update journal set " + set + " where LogNo = ?", values) == 0 ? 1 : 0;
    }

    public static int UpdateJournalHost(Para[] args) throws SQLException {
        // HstSts and HstLogNo are appended from the ETF, so an empty parameter array still records
        // the host outcome.
        Para[] all = Arrays.copyOf(args, args.length + 2);
        all[args.length] = new Para("HstSts", Etf.getChildValue("HstSts"));
        all[args.length + 1] = new Para("HstLogNo", Etf.getChildValue("HstLogNo"));
        return UpdateJournal(all);
    }

    public static int GetVirtualTeller(Para[] args) throws SQLException {
        String where = Arrays.stream(args).map(p -> " and " + p.getName() + " = ?").collect(Collectors.joining());
        // Each parameter adds 'and name = ?'; ordering by TlrId and keeping one row picks the
        // lowest matching virtual teller.
        return TdDBAtc.query("select TlrId from teller where TlrTyp = 'V'" + where + " order by TlrId", 1, Etf::getRoot,
                Arrays.stream(args).map(Para::getValue).toArray());
    }

    public static int GetAppInfo(String CndSts) throws SQLException {
        return TdDBAtc.query("select * from app_info where AppSts = ?", 1, Etf::getRoot, CndSts);
    }

    public static int GetBranchNoByNodeNo(String NodNo) throws SQLException {
        return TdDBAtc.query("select BrNo from node where NodNo = ?", 1, Etf::getRoot, NodNo);
    }

    public static int GetBranchNoByTeller(String TlrId) throws SQLException {
        return TdDBAtc.query("select BrNo from teller where TlrId = ?", 1, Etf::getRoot, TlrId);
    }

    public static int Sleep(String SleepTime) throws InterruptedException {
        Thread.sleep(Long.parseLong(SleepTime) * 1000);
        return 0;
    }

    public static int GetXmlNodeValue(Document doc, String txncodPath, String source) throws DocumentException {
        // The given document is used when it is non-null, otherwise source is parsed; the node's
        // text lands in the field named after the node.
        Node n = (doc == null ? DocumentHelper.parseText(source) : doc).selectSingleNode(txncodPath);
        if (n == null) {
            return 1;
        }
        Etf.setChildValue(n.getName(), n.getText());
        return 0;
    }
}
