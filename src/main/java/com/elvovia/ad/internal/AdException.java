/*
 * Carries an ad SDK failure as an ErrorCode with two separate links: the Throwable cause that
 * raised it, and an inner AdException when one SDK failure wraps another.
 */
package com.elvovia.ad.internal;

import androidx.annotation.Nullable;

// An error of the ad SDK, carrying its ErrorCode and, where one led to it, an inner AdException.
public final class AdException extends Exception {

    public final ErrorCode errorCode;

    @Nullable public final AdException inner;

    public AdException(
            ErrorCode errorCode,
            @Nullable String message,
            @Nullable Throwable cause,
            @Nullable AdException inner) {
        super(message, cause);
        this.errorCode = errorCode;
        this.inner = inner;
    }
}
