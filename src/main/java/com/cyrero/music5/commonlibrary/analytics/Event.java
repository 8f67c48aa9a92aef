/*
 * Base for analytics events: a subclass names the event and can veto sending through shouldSend,
 * while parameters and the send itself go through the EventSender attached by
 * AnaltyticsImpl.getEvent.
 */
package com.cyrero.music5.commonlibrary.analytics;

public abstract class Event {
    private EventSender mSender;

    protected void setEventSender(EventSender sender) {
        mSender = sender;
    }

    public abstract String getEventName();

    public boolean sendEvent() {
        if (shouldSend())
            return mSender.sendEvent();
        else
            return false;
    }

    public void addParam(String key, String value) {
        mSender.addParam(key, value);
    }

    public boolean shouldSend() {
        return true;
    }
}
