package com.amazonaws;

/**
 * Stand-in for the AWS SDK's client-side failure (the AWS Android SDK is not served here): thrown
 * when a request could not be made or was refused.
 */
public class AmazonClientException extends RuntimeException {

    public AmazonClientException(String message) {
        super(message);
    }

    public AmazonClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
