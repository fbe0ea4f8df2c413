/*
 * Holds the mutable state of one drawn particle: position, per-step x and y increments, a starting
 * y, bitmap and alpha. Fields change only through the setters; the fields other than yStart also
 * have getters.
 */
package com.midevex.gardenlivewallpaper;

import android.graphics.Bitmap;

public class Particle {
    private float posX;
    private float posY;
    private float xIncrement;
    private float yIncrement;
    private float yStart;
    private Bitmap bitmap;
    private int alpha;

    public int getAlpha() {
        return alpha;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getX() {
        return posX;
    }

    public float getX_inc() {
        return xIncrement;
    }

    public float getY() {
        return posY;
    }

    public float getY_inc() {
        return yIncrement;
    }

    /**
     * Stores the alpha and returns the same value.
     */
    public int setAlpha(int a) {
        this.alpha = a;
        return alpha;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setX(float x) {
        this.posX = x;
    }

    public void setX_inc(float x) {
        this.xIncrement = x;
    }

    public void setY(float y) {
        this.posY = y;
    }

    public void setY_inc(float y) {
        this.yIncrement = y;
    }

    /**
     * yStart has a setter but no getter here.
     */
    public void setYstart(float ystart) {
        this.yStart = ystart;
    }
}
