// Stand-in for ffmpeg-kit's FFmpegKit: each call runs the system's ffmpeg binary (Debian's
// ffmpeg package) with the given arguments, in the calling thread or in a background one.
package com.arthenica.ffmpegkit;

public class FFmpegKit {
    private FFmpegKit() {
    }

    public static FFmpegSession executeWithArguments(String[] arguments) {
        FFmpegSession session = new FFmpegSession(arguments, null);
        session.execute();
        return session;
    }

    /**
     * Returns at once; the callback runs on the background thread once ffmpeg has exited.
     */
    public static FFmpegSession executeWithArgumentsAsync(String[] arguments,
                                                          FFmpegSessionCompleteCallback completeCallback) {
        FFmpegSession session = new FFmpegSession(arguments, completeCallback);
        Thread thread = new Thread(session::execute, "ffmpeg");
        thread.setDaemon(true);
        thread.start();
        return session;
    }
}
