/*
 * Callback through which a back press reaches an implementer, which returns a boolean.
 */
package com.cyrero.music5.gui.interfaces;

public interface IFragmentBack {
    boolean onBackPressed();
}
