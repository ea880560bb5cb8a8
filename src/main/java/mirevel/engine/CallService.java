/*
 * Runs a transaction on a new daemon thread against a copy of the caller's ETF, waiting at most
 * TimOut seconds. On success the caller's root is replaced by the copy, so the callee's changes
 * become visible. On timeout the worker is interrupted and TimeoutException propagates, leaving
 * the caller's tree as it was. The worker has its own thread, so it has its own connections and
 * transaction, and a failure inside it surfaces as IllegalStateException.
 */
package mirevel.engine;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.dom4j.Element;

import mirevel.context.Context;
import mirevel.engine.context.Etf;

/**
 * 级联调用：在新线程上以 ETF 副本运行交易，超时则中断并抛出 TimeoutException，调用方 ETF 不变
 */
public class CallService {
    public static int callService(String app, String service, String TimOut) throws TimeoutException {
        Element copy = Etf.getRoot().createCopy();
        FutureTask<Integer> task = new FutureTask<>(() -> {
            Etf.setRoot(copy);
            return Context.getInstance(AppEngine.class).execute(app, service);
        });
        Thread t = new Thread(task);
        t.setDaemon(true);
        t.start();
        try {
            int ret = task.get(Long.parseLong(TimOut), TimeUnit.SECONDS);
            Etf.setRoot(copy);
            return ret;
        } catch (TimeoutException e) {
            t.interrupt();
            throw e;
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }
}
