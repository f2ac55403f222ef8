package com.selnonex.nbp_client;

/**
 * Styleable arrays read by custom views; each is the array aapt generates in R.
 */
public final class ResStyles {

    /** WebSettings attributes of the browser views; indices are R.styleable.Lx_*. */
    public static final int[] Lx = R.styleable.Lx;
}
