/*
 * Pairs a numeric status with a description; fromCode and fromLegacyCode turn raw server codes
 * into known values. Only the code crosses a Parcel: writeToParcel writes it and CREATOR rebuilds
 * the object through fromCode, so the message is regenerated rather than carried. The is* checks
 * compare the code alone.
 */
package com.landalor.android.core.status;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * This class provides a detail of the API response. It defines the status code returned by the API plus an informative
 * message describing the status in a human readable way. (English only)
 *
 */
public class StatusCode implements Parcelable, Serializable {
    /**
     * 0 for the no-argument constructor.
     */
    private int code;
    /**
     * null for the no-argument constructor.
     */
    private String message;

    /**
     * Create a new empty instance.
     */
    public StatusCode() {
        // default
    }

    /**
     * Create a new instance.
     *
     * @param code code
     * @param message description
     */
    public StatusCode(final int code, final String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Unknown codes become 703, e.g. fromCode(418) yields 703; fromCode(503) yields 702, so the
     * original server code is not kept.
     */
    public static StatusCode fromCode(final int code) {
        StatusCode result;
        switch (code) {
            case 200:
                result = new StatusCode(200, "The request was successful.");
                break;
            // Server errors 500 and 503 fold into 702 together with 702 itself.
            case 500:
            case 503:
            case 702:
                result = new StatusCode(702, "MXM_ERROR_API_NOTAVAILABLE");
                break;
            case 401:
                result = new StatusCode(401, "AUTH_FAILED_CODE");
                break;
            case 905:
                result = new StatusCode(905,
                        "requested resource was not found from a FileID request (GN)");
                break;
            case 904:
                result = new StatusCode(904,
                        "requested resource was not found also after FileID");
                break;
            case 404:
                result = new StatusCode(404,
                        "requested resource was not found from API call");
                break;
            case 700:
                result = new StatusCode(700,
                        "MXM_ERROR_NOCONNECTION");
                break;
            case 701:
                result = new StatusCode(701,
                        "MXM_ERROR_SERVICE_TIMEOUT");
                break;
            case 704:
                result = new StatusCode(704,
                        "MXM_ERROR_SERVICE_GENERIC");
                break;
            case 705:
                result = new StatusCode(705,
                        "MXM_ERROR_SERVICE_NOTAVAILABLE");
                break;
            case 707:
                result = new StatusCode(707,
                        "MXM_ERROR_SERVICE_NOTAVAILABLE_WITHOUT_RETRY");
                break;
            case 708:
                result = new StatusCode(708,
                        "MXM_ERROR_API_TIMEOUT");
                break;
            case 709:
                result = new StatusCode(709,
                        "MXM_ERROR_CONNECTION_SSL");
                break;
            // 0 keeps its own entry instead of falling into the 703 default.
            case 0:
                result = new StatusCode(0,
                        "REQ_DEFAULT_CODE");
                break;
            default:
                result = new StatusCode(703,
                        "An error has occured while performing the query. Please contact the administrator.");
                break;
        }
        return result;
    }

    /**
     * Maps the older scale: 1 to 708, 2 to 707, 3 to 998; every other value, including 0 and
     * negatives, means 200 success.
     */
    public static StatusCode fromLegacyCode(final int code) {
        StatusCode result;
        switch (code) {
            case 1:
                result = new StatusCode(708, "MXM_ERROR_API_TIMEOUT");
                break;
            case 2:
                result = new StatusCode(707, "MXM_ERROR_SERVICE_NOTAVAILABLE_WITHOUT_RETRY");
                break;
            case 3:
                result = new StatusCode(998, "MXM_ERROR_MAINTENENCE");
                break;
            default:
                result = new StatusCode(200, "REQ_SUCCESS_CODE");
                break;
        }
        return result;
    }

    /**
     * Read the status code from parcel.
     *
     * @param parcel parcel
     * @return code
     */
    public static int readCode(final Parcel parcel) {
        // Reads one int, matching the single int written by writeToParcel.
        return parcel.readInt();
    }

    /**
     * Only 401 counts; BaseResponse uses the hint to tell renew from captcha within this case.
     */
    public boolean isAuthFailed() {
        return code == 401;
    }

    /**
     * Only 701 counts; 708 returns false here.
     */
    public boolean isTimeout() {
        return code == 701;
    }

    /**
     * Only 200 counts as success.
     */
    public boolean isSuccess() {
        return code == 200;
    }

    public boolean isNotFound() {
        return code == 404;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        // e.g. fromCode(401) prints "[401] AUTH_FAILED_CODE".
        return "[" + code + "] " + message;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The message is not written; the reader rebuilds it from the code.
        dest.writeInt(code);
    }

    public static final Parcelable.Creator<StatusCode> CREATOR =
            new Parcelable.Creator<StatusCode>() {

                @Override
                public StatusCode[] newArray(final int size) {
                    return new StatusCode[size];
                }

                @Override
                public StatusCode createFromParcel(final Parcel in) {

                    final int code = StatusCode.readCode(in);

                    // Codes fromCode does not list come back as 703, e.g. the 998 from
                    // fromLegacyCode returns as 703 after a parcel round trip.
                    return StatusCode.fromCode(code);
                }
            };
}
