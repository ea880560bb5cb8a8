/*
 * Small operations on the top-level fields of the current thread's ETF tree; they return 0 on
 * success and 1 when the named node or value is absent.
 */
package mirevel.atc;

import org.dom4j.Element;

import mirevel.engine.context.Etf;
import mirevel.engine.context.Log;
import mirevel.engine.tags.action.Para;

/**
 * ETF 原子函数：节点查询、取值、赋值、打印与删除
 */
public class TdETFAtc {
    public static int IsExistNode(Para[] para) {
        for (Para p : para) {
            // Only names are checked, and only as direct children of the root; the first missing
            // name returns 1.
            if (Etf.getRoot().element(p.getName()) == null) {
                return 1;
            }
        }
        return 0;
    }

    public static int getValue(String SourName, String DestName) {
        String value = Etf.getChildValue(SourName);
        if (value == null) {
            return 1;
        }
        Etf.setChildValue(DestName, value);
        return 0;
    }

    public static int setValue(String FldNam, String value) {
        Etf.setChildValue(FldNam, value);
        return 0;
    }

    public static int DumpEtf() {
        Log.info("ETF=%s", Etf.getRoot().asXML());
        return 0;
    }

    public static int DeleteNode(String NodeName) {
        Element e = Etf.getRoot().element(NodeName);
        // Removes only the first direct child with that name, so DeleteGroup behaves the same way,
        // because a group is just a child element.
        return e != null && Etf.getRoot().remove(e) ? 0 : 1;
    }

    public static int DeleteGroup(String GroupName) {
        return DeleteNode(GroupName);
    }
}
