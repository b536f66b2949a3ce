// Stand-in for Firebase Remote Config's settings (com.google.firebase.remoteconfig), not served by
// any registry; written for this project. With no server to fetch from, the settings have no
// effect.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
