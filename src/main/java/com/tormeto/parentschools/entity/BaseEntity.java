/*
 * Generic reply wrapper: each subclass binds T, giving data its concrete payload type.
 */
package com.tormeto.parentschools.entity;

/**
 * Reply envelope of every request: msg is "成功" on success, data carries the payload.
 */
public class BaseEntity<T> {
    public String msg;
    public T data;

    public T getData() {
        return data;
    }
}
