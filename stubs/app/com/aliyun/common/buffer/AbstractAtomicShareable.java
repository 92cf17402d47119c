// Stand-in for the Aliyun SDK's AbstractAtomicShareable (not served): a shared object that goes
// back to its recycler (onLastRef) when its last reference is released.
package com.aliyun.common.buffer;

public abstract class AbstractAtomicShareable<T> {

    protected final Recycler<T> mRecycler;

    public AbstractAtomicShareable(Recycler<T> recycler) {
        mRecycler = recycler;
    }

    protected abstract void onLastRef();

    /** Makes a recycled object fresh for its next user; nothing here counts references. */
    public void reset() {
    }
}
