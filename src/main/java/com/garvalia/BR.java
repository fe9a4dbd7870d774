/*
 * Holds the data-binding constant where zero selects all bindable properties.
 */
package com.garvalia;

public class BR {
    public static final int _all = 0;
}
