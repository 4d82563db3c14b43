package util.pool;

/**
 * Told when a pooled object leaves its pool (false) and goes back into it (true).
 */
public interface PoolState {
    void setRecycled(boolean recycled);
}
