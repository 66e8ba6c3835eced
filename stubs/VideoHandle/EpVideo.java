/*
 * Stand-in for the video editor library (not served): each call becomes one command of Debian's
 * ffmpeg, run off the main thread; the listener hears success or failure. See README.md.
 */
package VideoHandle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One input video and what is to be done to it.
 */
public class EpVideo {

    private final String videoPath;
    private float clipStart = -1;
    private float clipLength;
    private String crop;
    private int degrees;
    private boolean flip;

    public EpVideo(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /** Keeps length seconds from start on. */
    public EpVideo clip(float start, float length) {
        clipStart = start;
        clipLength = length;
        return this;
    }

    /** Keeps the width x height rectangle whose top left corner is at (x, y), in video pixels. */
    public EpVideo crop(float width, float height, float x, float y) {
        // the encoder wants even sizes
        crop = String.format(Locale.US, "crop=%d:%d:%d:%d", (int) width / 2 * 2, (int) height / 2 * 2, (int) x, (int) y);
        return this;
    }

    /** Turns the picture by 90, 180 or 270 degrees counter-clockwise; flip mirrors it left to right. */
    public EpVideo rotation(int degrees, boolean flip) {
        this.degrees = degrees;
        this.flip = flip;
        return this;
    }

    List<String> inputArgs() {
        List<String> args = new ArrayList<>();
        if (clipStart >= 0) {
            args.add("-ss");
            args.add(String.valueOf(clipStart));
            args.add("-t");
            args.add(String.valueOf(clipLength));
        }
        args.add("-i");
        args.add(videoPath);
        return args;
    }

    String filters() {
        List<String> filters = new ArrayList<>();
        if (crop != null) {
            filters.add(crop);
        }
        if (degrees == 90) {
            filters.add("transpose=cclock");
        } else if (degrees == 180) {
            filters.add("hflip,vflip");
        } else if (degrees == 270) {
            filters.add("transpose=clock");
        }
        if (flip) {
            filters.add("hflip");
        }
        return String.join(",", filters);
    }
}
