// Stand-in for mobile-ffmpeg's Config (com.arthenica:mobile-ffmpeg), not served by any registry;
// written for this project. Holds the return codes the callers compare against.
package com.arthenica.mobileffmpeg;

public final class Config {
    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;

    private Config() {
    }
}
