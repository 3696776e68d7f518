package com.u17173.easy.bi.data.cache.local;

import com.u17173.easy.bi.data.model.Event;

import java.util.List;

/**
 * Event local storage.
 */
public interface EventStorage {

    /**
     * Adds an event to the local cache.
     */
    void addEvent(Event event, boolean priority);


    //region Pre-install

    /**
     * Sets pre-install event.
     */
    void setPreInstallEvent(String data);

    /**
     * Gets the pre-install event.
     */
    String getPreInstallEvent();

    /**
     * Clears the pre-install event.
     */
    void clearPreInstallEvent();

    /**
     * Sets the pre-install status.
     */
    void setPreInstallStatus(int status);

    /**
     * Gets the pre-install status.
     */
    int getPreInstallStatus();

    //endregion

    //region Install

    /**
     * Sets install event.
     */
    void setInstallEvent(String data);

    /**
     * Gets the install event.
     */
    String getInstallEvent();

    /**
     * Clears the install event.
     */
    void clearInstallEvent();

    /**
     * Sets the install status.
     */
    void setInstallStatus(int status);

    /**
     * Gets the install status.
     */
    int getInstallStatus();

    //endregion

    //region Event


    /**
     * Reads up to <code>count</code> events from local storage without deleting them.
     */
    List<CachedEvent> peekEvents(int count);

    /**
     * Deletes events from local storage.
     */
    void removeEvents(List<CachedEvent> events);

    /**
     * Gets the count of remaining event.
     */
    int getEventCount();

    /**
     * Returns if has priority event.
     */
    boolean hasPriorityEvent();

    //endregion
}
