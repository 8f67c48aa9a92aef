/*
 * Declares two no-argument void callbacks: onTabSelected and loadMyMusicContent.
 */
package com.cyrero.music5.gui.fragments;

public interface IDeezerTabPageSelected {
    void onTabSelected();
    void loadMyMusicContent();
}
