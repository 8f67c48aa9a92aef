/*
 * Decides whether an activity's sliding player panel is hidden, collapsed or restored to a saved
 * state, as a lazily created singleton. Callers record a panel state, a one-shot forced flag and a
 * hide-until-next-play flag through the setters. showPlayerIfPlaying reads these together with
 * PlayerController's playing list and playing status.
 */
package com.cyrero.music5.controllers;

import com.cyrero.music5.gui.activities.IPlayer;
import com.cyrero.music5.model.ITrack;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.List;

public class SlideUpPanelShowingController {

    private SlidingUpPanelLayout.PanelState panelState = SlidingUpPanelLayout.PanelState.COLLAPSED;
    private boolean showForcedState = false;
    private boolean hideUntilNextPlay = false;

    private static class SingletonHelper {
        private static final SlideUpPanelShowingController INSTANCE = new SlideUpPanelShowingController();
    }

    private SlideUpPanelShowingController() {
    }

    public static SlideUpPanelShowingController getInstance() {
        return SlideUpPanelShowingController.SingletonHelper.INSTANCE;
    }

    /**
     * Does nothing without an activity and a panel. A set forced flag is cleared on first use,
     * then hides the panel for a null or empty playing list, or otherwise restores the stored
     * panelState. Without the forced flag the panel collapses, unless hideUntilNextPlay is set and
     * no player is playing, in which case it is hidden.
     */
    public void showPlayerIfPlaying(IPlayer activity) {
        if (activity != null && activity.getSlidingUpPanelLayout() != null) {
            if (showForcedState) {
                setShowForcedState(false);
                List<ITrack> list = PlayerController.getInstance().getCurrentPlayingList();
                if (list == null || list.size() == 0) {
                    activity.getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                    return;
                }
                else if (list.size() > 0) {
                    // Same as this object's panelState field, since getInstance returns this
                    // singleton.
                    activity.getSlidingUpPanelLayout().setPanelState(SlideUpPanelShowingController.getInstance().getPanelState());
                    return;
                }
            }

            if (!hideUntilNextPlay) {
                activity.getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            } else {
                if (PlayerController.getInstance().isAnyPlayerPlaying()) {
                    activity.getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
                else {
                    activity.getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                }
            }
        }
    }

    public void setShowForcedState(boolean showForcedState) {
        this.showForcedState = showForcedState;
    }

    public SlidingUpPanelLayout.PanelState getPanelState() {
        return panelState;
    }

    public void setPanelState(SlidingUpPanelLayout.PanelState panelState) {
        this.panelState = panelState;
    }

    public boolean isHideUntilNextPlay() {
        return hideUntilNextPlay;
    }

    public void setHideUntilNextPlay(boolean hideUntilNextPlay) {
        this.hideUntilNextPlay = hideUntilNextPlay;
    }
}
