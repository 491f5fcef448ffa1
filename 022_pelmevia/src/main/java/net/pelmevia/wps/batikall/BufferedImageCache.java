package net.pelmevia.wps.batikall;

import java.awt.image.BufferedImage;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * BufferedImageCache is a cache for BufferedImage objects using SoftReferences,
 * so cached images can be reclaimed by the garbage collector when memory is low.
 * To use: create a new instance of this object as class property.
 * @see net.pelmevia.wps.batikall.SoftBufferedImage 
 */
public class BufferedImageCache {

    /**
     * Keys map to their soft references; an entry may outlive its image until get() or
     * expungeStaleEntries() removes it.
     */
    private final Map<Object, Value> map = new HashMap<Object, Value>();
    
    /**
     * Every access to map and queue goes through this lock, so one cache can be shared between
     * threads.
     */
    private final Lock mutex = new ReentrantLock();

    /**
     * Each Value registers here, so the collector enqueues entries whose images were reclaimed and
     * they can be found without scanning the map.
     */
    private final ReferenceQueue<BufferedImage> queue =
            new ReferenceQueue<BufferedImage>();

    /**
     * Create a new BufferedImageCache
     */
    public BufferedImageCache() {
    }

    /**
     * Retrieves a BufferedImage from cache, by the key provided.
     * Returns null if is not cached or if it was previously garbage collected.
     */
    public BufferedImage get(Object key) {
        if (key == null) {
            throw new NullPointerException("key cannot be null.");
        }
        mutex.lock();
        try {
            final Reference<BufferedImage> r = map.get(key);
            if (r == null) {
                return null;
            }
            // The referent may be cleared at any moment by the collector, so it is read once into
            // a strong local before it is tested and returned.
            final BufferedImage data = r.get();
            // If the BufferedImage was already gc'ed we can remove the
            // Entry:
            if (data == null) {
                map.remove(key);
                return null;
            }
            return data;
        } finally {
            mutex.unlock();
        }
    }

    /**
     * Cache given image on the map object, by the given key.
     * The image cannot be null.
     */
    public void put(Object key, BufferedImage image) {
        if (key == null) {
            throw new NullPointerException("key cannot be null.");
        }
        if (image == null) {
            throw new NullPointerException("Image data should not be null.");
        }
        mutex.lock();
        try {
            // A new Value replaces any earlier one for this key; the old one may still be enqueued
            // later.
            final Value value = new Value(key, image, queue);
            map.put(key, value);
        } finally {
            mutex.unlock();
        }
    }

    /**
     * Remove the image cached at the given key
     */
    public void remove(Object key) {
        mutex.lock();
        try {
            map.remove(key);
        } finally {
            mutex.unlock();
        }
    }

    /**
     * Remove all the data from this cache.
     */
    public void clear() {
        mutex.lock();
        try {
            map.clear();
            // Drains references queued for entries that were just dropped, so a later expunge does
            // not process them.
            while (queue.poll() != null) {
            }
        } finally {
            mutex.unlock();
        }
    }

    /**
     * Clear the entries whose SoftReferences have been cleared. 
     */
    private void expungeStaleEntries() {
        mutex.lock();
        try {
            Object ref;
            while ((ref = queue.poll()) != null) {
                final Value v = (Value) ref;
                final Object key = v.getKey();
                // Only removes the entry if it is still this exact Value; a newer image put under
                // the same key must survive the stale reference being dequeued.
                if (map.get(key) == v) {
                    map.remove(v.getKey());
                }
            }
        } finally {
            mutex.unlock();
        }
    }

    /**
     * The base reference object to the hashed object, it extends the SoftReference
     * to provide GC of the bufferedImage object, but retaining the key to remove
     * the object after SoftReference has been completely GC'ed;
     */
    private static final class Value extends SoftReference<BufferedImage> {

        /**
         * The key is kept strongly so the map entry can be located once the image is gone.
         */
        private final Object key;

        public Value(Object key, BufferedImage image,
                ReferenceQueue<BufferedImage> queue) {
            super(image, queue);
            this.key = key;
        }

        public Object getKey() {
            return key;
        }
    }

    /**
     * The timer to check for periodic collection of cleared references. 
     */
    private static final class ReferenceCollector extends Timer {

        private static final int COLLECTION_INTERVAL_MILISECS = 2000;
        /**
         * Held weakly so a pending task does not keep the cache reachable; once the cache is
         * collected the task stops rescheduling.
         */
        private WeakReference<BufferedImageCache> ref;

        public ReferenceCollector(BufferedImageCache cache) {
            this.ref = new WeakReference<BufferedImageCache>(cache);
            scheduleCollection();
        }

        private void scheduleCollection() {
            // A one-shot task that schedules the next one, giving a run every 2000 ms while the
            // cache lives.
            schedule(new TimerTask() {

                @Override
                public void run() {
                    final BufferedImageCache cache = ref.get();
                    if (cache != null) {
                        cache.expungeStaleEntries();
                        // reschedule again:
                        scheduleCollection();
                    }
                }
            }, COLLECTION_INTERVAL_MILISECS);
        }
    }
}
