package com.github.elmetec.sdk.distribute.api;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

/**
 * Leader election on any ILock: the holder of the lock named by the key leads. Each listener gets
 * one task on a shared daemon thread that tries the lock at once and then every third of
 * LOCK_TIME; while leading, a try releases its own lock and takes it again, so it does not expire.
 */
@Slf4j
public class ElectionScheduler {

    /**
     * A third of LOCK_TIME, so a leader renews about three times within each lock term.
     */
    private static final long PERIOD_MS = LockConst.LOCK_TIME / 3;

    /**
     * One thread for every election: a slow lock call or listener delays all other tasks.
     */
    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "election");
        thread.setDaemon(true);
        return thread;
    });

    public static void schedule(ILock lock, String key, ElectionListener listener) {
        EXECUTOR.scheduleAtFixedRate(new ElectionTask(lock, key, listener), 0, PERIOD_MS, TimeUnit.MILLISECONDS);
    }

    private static class ElectionTask implements Runnable {

        private final ILock lock;

        private final String key;

        private final ElectionListener listener;

        private String lockId;

        private Boolean leader;

        ElectionTask(ILock lock, String key, ElectionListener listener) {
            this.lock = lock;
            this.key = key;
            this.listener = listener;
        }

        @Override
        public void run() {
            String held = lockId;
            // Cleared first, so a failed release or acquire counts as not leading on this run.
            lockId = null;
            try {
                if (held != null) {
                    lock.releaseLock(key, held);
                }
                lockId = lock.requireLock(key, LockConst.LOCK_TIME);
            } catch (Exception e) {
                log.debug("election lock [{}] not taken, cause is [{}]", key, e.getMessage());
            }
            boolean leads = lockId != null;
            // leader starts null, so the first run always calls the listener, either as leader or
            // as follower.
            if (leader != null && leader == leads) {
                return;
            }
            leader = leads;
            try {
                if (leads) {
                    listener.becomeLeader();
                } else {
                    listener.becomeFollower();
                }
            } catch (Exception e) {
                log.error("election listener exception, key is [{}]", key, e);
            }
        }
    }
}
