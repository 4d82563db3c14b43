package util.pool;

import android.util.Log;

import androidx.core.util.Pools.Pool;
import androidx.core.util.Pools.SimplePool;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory methods for pools that create an instance when the underlying pool is empty and reset
 * each instance before it goes back.
 */
public final class Pools {

    /**
     * One shared instance serves every element type, because reset never touches its argument.
     */
    private static final Resetter<Object> NOOP_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(Object object) {
            // Do nothing.
        }
    };

    /**
     * A callback interface that can be used to construct new instances of a particular class type.
     *
     * @param <T> The type of object that will be created.
     */
    public interface Factory<T> {
        T create();
    }

    /**
     * A callback interface that can be used to reset objects before they are put back in a pool.
     */
    @SuppressWarnings("WeakerAccess")
    public interface Resetter<T> {
        void reset(T object);
    }

    /**
     * Interface for Resources that pool themselves.
     */
    public interface Poolable {
        /** Returns the state that records whether this object is in a pool. */
        PoolState getState();
    }

    private static <T extends Poolable> Pool<T> wrapWithNoopResetter(Pool<T> pool, Factory<T> factory) {
        return wrapPool(pool, factory, Pools.<T>noopResetter());
    }

    private static <T> Pool<T> wrapPool(Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
        return new FactoryPool<>(pool, factory, resetter);
    }

    @SuppressWarnings("unchecked")
    private static <T> Resetter<T> noopResetter() {
        // This unchecked cast holds for any T because the shared resetter ignores the object it is
        // given.
        return (Resetter<T>) NOOP_RESETTER;
    }

    /**
     * Returns a {@link Pool} with the given maximum size and {@link Factory}.
     *
     * @param size    The maximum size of the pool.
     * @param factory The factory to use to create new instances if the pool is empty.
     * @param <T>     The type of object the pool will hold.
     */
    @SuppressWarnings("WeakerAccess")
    public static <T extends Poolable> Pool<T> simplePool(int size, Factory<T> factory) {
        // Nothing is reset on release, so callers must clear state themselves. Poolable elements
        // still get their recycled flag toggled.
        return wrapWithNoopResetter(new SimplePool<T>(size), factory);
    }

    /**
     * Returns a list pool with a maximum size of 20.
     *
     * @see #listPool(int)
     */
    @SuppressWarnings("unused")
    public static <T> Pool<List<T>> defaultListPool() {
        return listPool(20);
    }

    /**
     * A {@link Pool} that provides and clears {@link List} s that are put back in the pool.
     */
    @SuppressWarnings("unused")
    public static <T> Pool<List<T>> listPool(int size) {
        return wrapPool(
                new SimplePool<List<T>>(size),
                new Factory<List<T>>() {
                    @Override
                    public List<T> create() {
                        return new ArrayList<>();
                    }
                },
                new Resetter<List<T>>() {
                    @Override
                    public void reset(List<T> list) {
                        // Clearing on release means every acquired list is empty, whether it is
                        // newly made or reused.
                        list.clear();
                    }
                });
    }

    /**
     * Decorates another pool. It creates on demand, keeps the recycled flag of Poolable elements
     * current, and resets elements before handing them back.
     */
    private static final class FactoryPool<T> implements Pool<T> {

        private final Pool<T> pool;
        private final Factory<T> factory;
        private final Resetter<T> resetter;

        FactoryPool(Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            T result = pool.acquire();
            // A null from the wrapped pool means it had nothing to give, so the factory supplies a
            // new instance.
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    String message = "Created new " + result.getClass();
                }
            }
            if (result instanceof Poolable) {
                ((Poolable) result).getState().setRecycled(false);
            }
            return result;
        }

        @Override
        public boolean release(T element) {
            // The flag is set and the resetter runs before the wrapped pool is asked. Both happen
            // whatever the wrapped pool's release returns.
            if (element instanceof Poolable) {
                ((Poolable) element).getState().setRecycled(true);
            }
            resetter.reset(element);
            return pool.release(element);
        }
    }
}
