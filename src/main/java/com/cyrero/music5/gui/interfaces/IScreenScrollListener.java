package com.cyrero.music5.gui.interfaces;

/**
 * Receives a screen's scroll offset along with whether scrolling is still in progress.
 */
public interface IScreenScrollListener {
    /**
     * Triggered on screen scroll
     *
     * @param offset    scroll offset
     * @param scrolling is scrolling
     */
    void onScreenScroll(float offset, boolean scrolling);
}
