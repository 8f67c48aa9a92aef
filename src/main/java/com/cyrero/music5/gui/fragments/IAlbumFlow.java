/*
 * Declares two no-argument void callbacks: skipNext and playPauseFlow.
 */
package com.cyrero.music5.gui.fragments;

public interface IAlbumFlow {
    void skipNext();
    void playPauseFlow();
}
