package com.amazonaws.regions;

/**
 * Stand-in for the AWS SDK's region list (the AWS Android SDK is not served here): the region the
 * app names, with its AWS name.
 */
public enum Regions {

    US_EAST_1("us-east-1");

    private final String name;

    Regions(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
