/*
 * Stores the query's total row count in RecNumName, then replaces the root's Page element with the
 * rows of the requested page.
 */
package mirevel.web.atc;

import java.sql.SQLException;

import org.dom4j.Element;

import mirevel.atc.TdDBAtc;
import mirevel.atc.TdETFAtc;
import mirevel.db.dialect.Dialect;
import mirevel.engine.context.Etf;

/**
 * 分页查询：总行数写入 RecNumName，组 Page 换成第 PageNum 页
 */
public class TdPagingQuery {
    public static int PagedQuery(String PageNum, String NumPerPag, String RecNumName, String sql, Dialect dialect)
            throws SQLException {
        int perPage = Integer.parseInt(NumPerPag);
        // Pages start at 1: page 2 with 2 per page gives offset 2, i.e. rows 3 and 4; a page past
        // the end has no rows and returns 1.
        int offset = (Integer.parseInt(PageNum) - 1) * perPage;
        Etf.setChildValue(RecNumName, TdDBAtc.value(dialect.getCountSql(sql)));
        TdETFAtc.DeleteNode("Page");
        Element page = Etf.getRoot().addElement("Page");
        return TdDBAtc.query(dialect.getPageSql(sql), 0, () -> page.addElement("Rec"), perPage, offset);
    }
}
