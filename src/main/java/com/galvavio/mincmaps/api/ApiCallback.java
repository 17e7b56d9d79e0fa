/*
 * Abstract one-method callback; ApiLoading reads the concrete type argument of a subclass to parse
 * responses.
 */
package com.galvavio.mincmaps.api;

public abstract class ApiCallback<T> {
    public abstract void result(T data);
}
