/*
 * Gson fills the field named List from the JSON key of the same name; it stays null when that key
 * is absent.
 */
package com.selvetor.sz.common.entiy;

import java.util.List;

/**
 * rData of the server replies that carry a list: {"List": [...]}.
 */
public class CommonListBean<T> {

    private List<T> List;

    public List<T> getList() {
        return List;
    }
}
