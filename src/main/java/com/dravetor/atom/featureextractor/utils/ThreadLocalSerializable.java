package com.dravetor.atom.featureextractor.utils;

import java.io.Serializable;

/**
 * 满足序列化接口的ThreadLocal
 * 用于保证ThreadLocal类可以被序列化
 */
public class ThreadLocalSerializable<T> extends ThreadLocal<T> implements Serializable {

}
