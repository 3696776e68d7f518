package com.u17173.android.did;

/**
 * Fetch device info callback.
 */
public interface FetchDeviceInfoCallback {

    /**
     * Whether to fetch oaid.
     */
    boolean enableFetchOaid();

    /**
     * Milliseconds to sleep on a new thread before fetching OAID. Zero or less fetches on the
     * calling thread.
     */
    long getFetchOaidDelay();

    /**
     * The timeout for getting OAID.
     */
    long getFetchOaidTimeout();

    /**
     * Fetch oaid in what api level.
     */
    int getFetchOaidApiLevel();

    /**
     * Get complete device info.
     */
    void onFetchDeviceInfo(DeviceIdInfo deviceInfo);

}
