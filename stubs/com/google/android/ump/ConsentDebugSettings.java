// Stand-in for Google's User Messaging Platform ConsentDebugSettings (com.google.android.ump), not
// served by any registry; written for this project. Debug settings have no effect here.
package com.google.android.ump;

import android.content.Context;

public class ConsentDebugSettings {

    public static final class DebugGeography {
        public static final int DEBUG_GEOGRAPHY_EEA = 1;

        private DebugGeography() {
        }
    }

    private ConsentDebugSettings() {
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder setDebugGeography(int debugGeography) {
            return this;
        }

        public Builder addTestDeviceHashedId(String hashedId) {
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings();
        }
    }
}
