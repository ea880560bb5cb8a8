/*
 * Named locks within one JVM. A shared map records the held keys, and all methods synchronize on
 * the class, so a waiting Lock is woken by notifyAll on any release. Each hold is marked by a
 * fresh object, so a scheduled automatic release removes only the hold it was made for. Unlock
 * removes whatever hold is current and returns 1 when the key is free.
 */
package mirevel.atc;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * 进程内按键加锁：限时等待、尝试加锁、解锁，可定时自动解锁
 */
public class TdLock {
    private static final Map<String, Object> held = new HashMap<>();

    public static synchronized int Lock(String RecKey, String TimOut, String AutoUnlock) throws InterruptedException {
        long autoUnlock = Long.parseLong(AutoUnlock);
        // TimOut is in seconds; with 0, a held key returns 1 at once because left is never
        // positive.
        long end = System.currentTimeMillis() + Long.parseLong(TimOut) * 1000;
        while (held.containsKey(RecKey)) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return 1;
            }
            // The wait ends on any release or spuriously, so the loop rechecks the key and the
            // time left.
            TdLock.class.wait(left);
        }
        Object holder = new Object();
        held.put(RecKey, holder);
        if (autoUnlock > 0) {
            CompletableFuture.delayedExecutor(autoUnlock, TimeUnit.SECONDS).execute(() -> release(RecKey, holder));
        }
        return 0;
    }

    public static synchronized int tryLock(String recKey) {
        return held.putIfAbsent(recKey, new Object()) == null ? 0 : 1;
    }

    public static synchronized int Unlock(String recKey) {
        return release(recKey, held.get(recKey)) ? 0 : 1;
    }

    private static synchronized boolean release(String key, Object holder) {
        if (!held.remove(key, holder)) {
            return false;
        }
        TdLock.class.notifyAll();
        return true;
    }
}
