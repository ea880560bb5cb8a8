/*
 * An immutable name and value pair passed to actions; toString gives name=value, the form
 * WriteFile writes for each field.
 */
package mirevel.engine.tags.action;

/**
 * 动作参数：名与值
 */
public class Para {
    private final String name;
    private final String value;

    public Para(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
