// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Stroke (the SDK is not on Maven Central):
// the width and colour of an outline.
package com.baidu.mapapi.map;

public final class Stroke {

    public final int strokeWidth;
    public final int color;

    public Stroke(int width, int color) {
        this.strokeWidth = width;
        this.color = color;
    }
}
