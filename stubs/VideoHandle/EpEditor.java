/*
 * Stand-in for the video editor library (not served): each call becomes one command of Debian's
 * ffmpeg, run off the main thread (where ffprobe first tells whether an input has sound); the
 * listener hears success or failure. See README.md.
 */
package VideoHandle;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

public final class EpEditor {

    /** What changePTS changes the speed of. */
    public enum PTS {
        ALL
    }

    /** Where the result goes, and at which size for a merge. */
    public static class OutputOption {
        final String outPath;
        int width;
        int height;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    private EpEditor() {
    }

    /** Applies the video's clip, crop and rotation. */
    public static void exec(EpVideo video, OutputOption output, EditorListener listener) {
        List<String> args = new ArrayList<>(video.inputArgs());
        String filters = video.filters();
        if (!filters.isEmpty()) {
            args.add("-vf");
            args.add(filters);
        }
        args.add(output.outPath);
        run(() -> args, output.outPath, listener);
    }

    /** Joins the videos in order, each scaled into the output's width and height; silence stands in for a missing sound. */
    public static void merge(List<EpVideo> videos, OutputOption output, EditorListener listener) {
        run(() -> mergeArgs(videos, output), output.outPath, listener);
    }

    private static List<String> mergeArgs(List<EpVideo> videos, OutputOption output) {
        List<String> args = new ArrayList<>();
        StringBuilder graph = new StringBuilder();
        StringBuilder concat = new StringBuilder();
        for (int i = 0; i < videos.size(); i++) {
            String path = videos.get(i).getVideoPath();
            args.addAll(videos.get(i).inputArgs());
            graph.append(String.format(Locale.US,
                    "[%d:v]scale=%d:%d:force_original_aspect_ratio=decrease,pad=%d:%d:(ow-iw)/2:(oh-ih)/2,setsar=1[v%d];",
                    i, output.width, output.height, output.width, output.height, i));
            String sound = String.format(Locale.US, "[%d:a]", i);
            if (!hasAudio(path)) {
                sound = String.format(Locale.US, "[a%d]", i);
                graph.append("anullsrc=r=44100:cl=stereo,atrim=duration=")
                        .append(probe(path, "-show_entries", "format=duration")).append(sound).append(';');
            }
            concat.append(String.format(Locale.US, "[v%d]", i)).append(sound);
        }
        graph.append(concat).append("concat=n=").append(videos.size()).append(":v=1:a=1[v][a]");
        // each frame keeps its time, so videos of different frame rates join
        args.addAll(Arrays.asList("-filter_complex", graph.toString(), "-fps_mode", "passthrough", "-map", "[v]", "-map", "[a]", output.outPath));
        return args;
    }

    /** Plays picture and sound, if there is any, times as fast: 2 halves the length, 0.5 doubles it. */
    public static void changePTS(String videoIn, String videoOut, float times, PTS pts, EditorListener listener) {
        run(() -> ptsArgs(videoIn, videoOut, times), videoOut, listener);
    }

    private static List<String> ptsArgs(String videoIn, String videoOut, float times) {
        StringBuilder tempo = new StringBuilder();
        float left = times;
        while (left < 0.5f) {
            tempo.append("atempo=0.5,");
            left /= 0.5f;
        }
        tempo.append(String.format(Locale.US, "atempo=%f", left));
        boolean sound = hasAudio(videoIn);
        String graph = String.format(Locale.US, "[0:v]setpts=PTS/%f[v]", times) + (sound ? ";[0:a]" + tempo + "[a]" : "");
        // every frame is kept at its new time, not fitted to the input's frame rate
        List<String> args = new ArrayList<>(Arrays.asList("-i", videoIn, "-filter_complex", graph, "-fps_mode", "passthrough", "-map", "[v]"));
        if (sound) {
            args.addAll(Arrays.asList("-map", "[a]"));
        }
        args.add(videoOut);
        return args;
    }

    /**
     * Runs ffmpeg with the arguments as given, so a path may hold spaces; the last of them is the output file.
     *
     * @param duration the output's expected length; this stand-in reports no progress
     */
    public static void execCmd(String[] cmd, long duration, EditorListener listener) {
        List<String> args = Arrays.asList(cmd);
        run(() -> args, args.get(args.size() - 1), listener);
    }

    private static boolean hasAudio(String path) {
        return !probe(path, "-select_streams", "a", "-show_entries", "stream=index").isEmpty();
    }

    /** What ffprobe prints of the query on the file, values only; empty if it cannot be read. */
    private static String probe(String path, String... query) {
        List<String> command = new ArrayList<>(Arrays.asList("ffprobe", "-v", "error", "-of", "csv=p=0"));
        command.addAll(Arrays.asList(query));
        command.add(path);
        try {
            Process process = new ProcessBuilder(command).start();
            try (InputStream out = process.getInputStream()) {
                String values = new String(out.readAllBytes()).trim();
                return process.waitFor() == 0 ? values : "";
            }
        } catch (IOException e) {
            return "";
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return "";
        }
    }

    /** Builds the arguments and runs ffmpeg with them, both off the calling thread. */
    private static void run(Supplier<List<String>> args, String outPath, EditorListener listener) {
        new Thread(() -> {
            List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-nostdin", "-loglevel", "error"));
            command.addAll(args.get());
            boolean ok;
            try {
                Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                try (InputStream out = process.getInputStream()) {
                    System.out.print(new String(out.readAllBytes()));
                }
                ok = process.waitFor() == 0 && new File(outPath).isFile();
            } catch (IOException e) {
                ok = false;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                ok = false;
            }
            if (ok) {
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        }, "ffmpeg").start();
    }
}
