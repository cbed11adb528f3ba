package com.norritec.Activity_user;

/**
 * Width and height of a picture, in pixels.
 */
public class MySize {
    public int width;
    public int height;

    public MySize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
