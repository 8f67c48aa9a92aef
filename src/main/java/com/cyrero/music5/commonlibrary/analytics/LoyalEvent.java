package com.cyrero.music5.commonlibrary.analytics;

public abstract class LoyalEvent extends Event {

    /**
     * After a successful send, sets the send flag to true so the event is not sent again.
     * Subclasses should not call setSend themselves.
     */
    @Override
    public boolean sendEvent() {
        boolean sended = super.sendEvent();
        if (sended)
            setSend(true);
        return sended;
    }


    /**
     * Must persist the flag if the event should stay sent across instances.
     */
    protected abstract boolean getSend();

    protected abstract void setSend(boolean sended);


    /**
     * Once setSend(true) has run, every later sendEvent returns false without sending.
     */
    @Override
    public boolean shouldSend() {
        return !getSend();
    }
}
