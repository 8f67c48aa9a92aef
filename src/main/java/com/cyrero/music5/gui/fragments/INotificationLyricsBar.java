/*
 * Declares two no-argument void callbacks, show and hide, for implementers.
 */
package com.cyrero.music5.gui.fragments;

public interface INotificationLyricsBar {
    void show();
    void hide();
}
