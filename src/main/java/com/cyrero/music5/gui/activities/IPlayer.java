/*
 * Lets a screen hand out its sliding-up player panel layout.
 */
package com.cyrero.music5.gui.activities;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public interface IPlayer {
    SlidingUpPanelLayout getSlidingUpPanelLayout();

}
