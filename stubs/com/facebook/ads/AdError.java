// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), for builds and runs without it:
// no ad is ever loaded or shown; a load request reports "no fill" to its listener.
package com.facebook.ads;

public class AdError {

    public static final int NO_FILL_ERROR_CODE = 1001;
    public static final AdError NO_FILL = new AdError(NO_FILL_ERROR_CODE, "No Fill");

    /**
     * The code is stored, but this stub has no getErrorCode to read it, unlike the SDK's AdError.
     */
    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
