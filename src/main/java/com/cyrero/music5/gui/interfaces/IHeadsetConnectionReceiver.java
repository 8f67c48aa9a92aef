/*
 * Callback pair an implementer receives when a headset is plugged in or unplugged.
 */
package com.cyrero.music5.gui.interfaces;

public interface IHeadsetConnectionReceiver {

    void onHeadsetPlugged();

    void onHeadsetUnplugged();
}
