package com.rentavik.lib.ui;

/**
 * Size of a RentavikView in pixels, as reported to {@link IRentavikRichMedia#viewDidChangeSize}.
 */
public class AdSize {

    private final int mHeight;
    private final int mWidth;

    public AdSize(int height, int width) {
        mHeight = height;
        mWidth = width;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
