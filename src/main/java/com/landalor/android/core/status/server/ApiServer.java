/*
 * Describes an API endpoint as a priority plus base URL and passes it between components as a
 * Parcelable. writeToParcel and readFromParcel must keep the same order: the priority's string
 * first, then the base URL. Equality compares only the priority, so two servers with equal
 * priority but different URLs are equal.
 */
package com.landalor.android.core.status.server;

import android.os.Parcel;
import android.os.Parcelable;

public class ApiServer implements Parcelable {
    /**
     * Shared instance at DEFAULT priority.
     */
    public static final ApiServer defaultServer = new ApiServer(RequestPriority.DEFAULT, "https://api.lyrics.example");

    RequestPriority priority;
    String baseUrl;

    public ApiServer() {
        this.reset();
    }

    public ApiServer(final RequestPriority priority, final String baseUrl) {
        this.priority = priority;
        this.baseUrl = baseUrl;
    }

    private void reset() {
        this.priority = null;
        this.baseUrl = null;
    }

    public String getWsUrl() {
        // Appends "/ws/" directly to baseUrl.
        return baseUrl + "/ws/";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == null || !(o instanceof ApiServer)) {
            return false;
        }

        ApiServer server = (ApiServer) o;
        return this.priority.equals(server.priority);
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(priority.getValue());
        dest.writeString(baseUrl);
    }

    public void readFromParcel(final Parcel in) {
        // An unknown or empty string gives a null priority.
        priority = RequestPriority.fromValue(in.readString());
        baseUrl = in.readString();
    }

    public RequestPriority getPriority() {
        return priority;
    }

    public ApiServer(final Parcel in) {
        // Clears both fields before reading, so the reading order matches writeToParcel.
        this();
        readFromParcel(in);
    }

    public static final Parcelable.Creator<ApiServer> CREATOR = new Parcelable.Creator<ApiServer>() {
        public ApiServer createFromParcel(final Parcel in) {
            return new ApiServer(in);
        }

        public ApiServer[] newArray(final int size) {
            return new ApiServer[size];
        }
    };
}
