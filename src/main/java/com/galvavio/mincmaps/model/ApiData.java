/*
 * Gson target that holds the response payload under data; getData returns null when that field is
 * absent.
 */
package com.galvavio.mincmaps.model;

public class ApiData<T> {

    private T data;

    public T getData() {
        return data;
    }
}
