/*
 * Runs the whole query and spreads the rows over Page elements under a new group RecKey, each page
 * holding at most RecNumPerPage Rec entries.
 */
package mirevel.atc;

import java.sql.SQLException;

import org.dom4j.Element;

import mirevel.engine.context.Etf;

/**
 * 多页查询：全部结果按每页条数分入组内的 Page
 */
public class TdMultiQuery {
    public static int MultiQuery(String SqlCmd, String RecKey, String RecNumPerPage) throws SQLException {
        int perPage = Integer.parseInt(RecNumPerPage);
        Element group = Etf.getRoot().addElement(RecKey);
        int[] n = {0};
        return TdDBAtc.query(SqlCmd, 0, () -> {
            // With 2 per page, rows 0 and 1 fill page 0 and row 2 starts page 1 (2 % 2 is 0, 2 / 2
            // is 1), so no page is ever empty.
            if (n[0] % perPage == 0) {
                group.addElement("Page");
            }
            return group.elements().get(n[0]++ / perPage).addElement("Rec");
        });
    }
}
