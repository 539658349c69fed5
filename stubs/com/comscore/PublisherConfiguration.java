package com.comscore;

/**
 * Stand-in for comScore's publisher configuration.
 * comScore's android-analytics (6.5.0) is served, but it measures in a native core
 * (jni/<abi>/libcomScore.so, built against Android's libc and liblog) that doesn't load on the JVM
 * that hosts the app here.
 * The publisher id and secret that the app registers.
 */
public class PublisherConfiguration {

    private final String publisherId;
    private final String publisherSecret;

    private PublisherConfiguration(Builder builder) {
        this.publisherId = builder.publisherId;
        this.publisherSecret = builder.publisherSecret;
    }

    public static class Builder {
        private String publisherId;
        private String publisherSecret;

        public Builder publisherId(String publisherId) {
            this.publisherId = publisherId;
            return this;
        }

        public Builder publisherSecret(String publisherSecret) {
            this.publisherSecret = publisherSecret;
            return this;
        }

        public PublisherConfiguration build() {
            return new PublisherConfiguration(this);
        }
    }
}
