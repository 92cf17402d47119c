// Stand-in for the Aliyun SDK's buffer Allocator (not served).
package com.aliyun.common.buffer;

public interface Allocator<T> {

    T allocate(Recycler<T> recycler, T reused);

    void release(T object);

    void recycle(T object);
}
