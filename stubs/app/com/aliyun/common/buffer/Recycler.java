// Stand-in for the Aliyun SDK's buffer Recycler (not served): takes back objects for reuse.
package com.aliyun.common.buffer;

public interface Recycler<T> {

    void recycle(T object);
}
