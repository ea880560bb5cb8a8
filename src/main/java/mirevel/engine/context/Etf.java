/*
 * Keeps one XML tree per thread as the transaction's data; fields are child elements found by
 * name, and records are Rec elements under a group element.
 */
package mirevel.engine.context;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 交易数据（ETF）：每个线程一棵以 ROOT 为根的树，字段为带文本的子元素，组内记录为 Rec
 */
public class Etf {
    private static final ThreadLocal<Element> root = ThreadLocal.withInitial(() -> DocumentHelper.createElement("ROOT"));

    public static Element getRoot() {
        return root.get();
    }

    public static void setRoot(Element e) {
        root.set(e);
    }

    public static String getChildValue(String name) {
        return getRoot().elementText(name);
    }

    public static void setChildValue(String name, String value) {
        setChildValue(getRoot(), name, value);
    }

    public static void setChildValue(Element parent, String name, String value) {
        // A null value is stored as empty text, so reading the field back gives an empty string,
        // not null.
        child(parent, name).setText(value == null ? "" : value);
    }

    public static Element addRecord(String group) {
        return child(getRoot(), group).addElement("Rec");
    }

    private static Element child(Element parent, String name) {
        // Reuses the first child with that name, or appends one, so setting a field twice
        // overwrites it instead of duplicating it.
        Element e = parent.element(name);
        return e == null ? parent.addElement(name) : e;
    }
}
