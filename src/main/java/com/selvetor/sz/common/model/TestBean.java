/*
 * Fixed label-value pair built through the constructor; fields do not change afterwards, and only
 * the name is exposed.
 */
package com.selvetor.sz.common.model;

/**
 * A label of the choice rows: its text and the value it stands for.
 */
public class TestBean {

    private String name;
    private int value;

    public TestBean(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }
}
