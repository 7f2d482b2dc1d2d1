// Stand-in for ffmpeg-kit's FFmpegSessionCompleteCallback: told when an asynchronous session's
// ffmpeg process has ended.
package com.arthenica.ffmpegkit;

public interface FFmpegSessionCompleteCallback {
    void apply(FFmpegSession session);
}
