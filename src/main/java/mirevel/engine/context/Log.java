/*
 * Formats messages with String.format and passes them to the java.util.logging logger mirevel.atc;
 * error logs at SEVERE and attaches the throwable.
 */
package mirevel.engine.context;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 日志：按 String.format 格式化后经 java.util.logging 输出
 */
public class Log {
    private static final Logger logger = Logger.getLogger("mirevel.atc");

    public static void info(String format, Object... args) {
        logger.info(String.format(format, args));
    }

    public static void error(Throwable e, String format, Object... args) {
        logger.log(Level.SEVERE, String.format(format, args), e);
    }
}
