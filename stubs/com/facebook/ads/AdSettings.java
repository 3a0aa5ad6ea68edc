// Stand-in for the Audience Network SDK's AdSettings: does nothing.
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String deviceHash) {
    }
}
