// Stand-in for ffmpeg-kit's FFmpegSession: runs the system's ffmpeg binary as a process with the
// session's arguments and keeps its exit status and its output as the session's logs.
package com.arthenica.ffmpegkit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpegSession {
    private final String[] arguments;
    private final FFmpegSessionCompleteCallback completeCallback;
    private final StringBuffer logs = new StringBuffer();
    private volatile ReturnCode returnCode;
    private volatile Process process;

    FFmpegSession(String[] arguments, FFmpegSessionCompleteCallback completeCallback) {
        this.arguments = arguments;
        this.completeCallback = completeCallback;
    }

    /**
     * Blocks until ffmpeg exits. ffmpeg's stdin is closed, so it never waits for an answer. If the
     * process can't be run, the return code stays null and the reason goes to the logs.
     */
    void execute() {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(arguments));
        try {
            Process started = new ProcessBuilder(command).redirectErrorStream(true).start();
            process = started;
            started.getOutputStream().close();
            readLogs(started);
            returnCode = new ReturnCode(started.waitFor());
        } catch (IOException e) {
            logs.append(e).append('\n');
        } catch (InterruptedException e) {
            logs.append(e).append('\n');
            Thread.currentThread().interrupt();
        }
        if (completeCallback != null) {
            completeCallback.apply(this);
        }
    }

    private void readLogs(Process started) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(started.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                logs.append(line).append('\n');
            }
        } catch (IOException e) {
            // cancel() closes the output as it ends the process; the exit status is still read.
        }
    }

    /**
     * Stops a running ffmpeg with SIGTERM; ffmpeg then exits with 255, which ReturnCode reads as a
     * cancel. Does nothing before the process has started or after it has ended.
     */
    public void cancel() {
        Process running = process;
        if (running != null) {
            running.destroy();
        }
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }

    public String getAllLogsAsString() {
        return logs.toString();
    }
}
