/*
 * Holds configuration and one shared instance per class for the whole JVM. Settings are loaded
 * once from /atc.properties on the class path when the class initializes, and a system property
 * with the same key overrides them.
 */
package mirevel.context;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 上下文：系统设置（-D 优先，其次 atc.properties）与各类的单一实例
 */
public class Context {
    private static final Properties props = new Properties();
    private static final Map<Class<?>, Object> instances = new ConcurrentHashMap<>();

    static {
        try (InputStream in = Context.class.getResourceAsStream("/atc.properties")) {
            if (in != null) {
                props.load(in);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String getProperty(String key) {
        return System.getProperty(key, props.getProperty(key));
    }

    public static <T> T getInstance(Class<T> type) {
        // The no-argument constructor runs on the first request, and the instance is then shared
        // by all threads; AppEngine and DBUtil keep their per-thread data in ThreadLocal fields.
        return type.cast(instances.computeIfAbsent(type, t -> {
            try {
                return t.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }));
    }
}
