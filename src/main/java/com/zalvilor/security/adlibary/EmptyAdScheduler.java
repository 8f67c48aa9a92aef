package com.zalvilor.security.adlibary;

/**
 * Scheduler that never schedules anything and always reports being in background.
 */
public class EmptyAdScheduler implements AdManager.AdScheduler {

    /**
     * This scheduler always reports being in background, and its schedule calls do nothing.
     */
    @Override
    public boolean isInBackground() {
        return true;
    }


    @Override
    public void scheduleAfter(long after) {

    }

    @Override
    public void reschedule(long after) {

    }
}
