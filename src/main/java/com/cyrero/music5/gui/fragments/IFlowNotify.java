/*
 * Declares one callback, updateFlow, which takes a boolean status flag.
 */
package com.cyrero.music5.gui.fragments;

public interface IFlowNotify {
    public void updateFlow(boolean status);
}
