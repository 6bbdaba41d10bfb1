// Replacement for Fast Android Networking's ANRequestQueue (the library is not served here).
package app.ads.support;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs requests on three background threads, higher Priority first and, within one priority, in
 * the order they were added.
 */
public class NetworkQueue {
    private static NetworkQueue instance;

    private final AtomicLong sequence = new AtomicLong();
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 0, TimeUnit.MILLISECONDS,
            new PriorityBlockingQueue<>(), runnable -> {
                Thread thread = new Thread(runnable, "NetworkQueue");
                thread.setDaemon(true);
                return thread;
            });

    public static void initialize() {
        getInstance();
    }

    public static synchronized NetworkQueue getInstance() {
        if (instance == null) {
            instance = new NetworkQueue();
        }
        return instance;
    }

    public void addRequest(NetworkRequest request) {
        executor.execute(new Job(request, sequence.incrementAndGet()));
    }

    /** One queued request, ordered by priority, then by when it was added. */
    private static class Job implements Runnable, Comparable<Job> {
        final NetworkRequest request;
        final long order;

        Job(NetworkRequest request, long order) {
            this.request = request;
            this.order = order;
        }

        @Override
        public void run() {
            request.run();
        }

        @Override
        public int compareTo(Job other) {
            int byPriority = other.request.priority.compareTo(request.priority);
            return byPriority != 0 ? byPriority : Long.compare(order, other.order);
        }
    }
}
