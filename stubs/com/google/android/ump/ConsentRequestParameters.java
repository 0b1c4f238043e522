/* Stand-in for the consent SDK's request parameters (see UserMessagingPlatform): none are set. */
package com.google.android.ump;

public final class ConsentRequestParameters {

    public static final class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
