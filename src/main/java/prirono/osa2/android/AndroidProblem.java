/*
 * Turns service failures and Android MediaPlayer error codes into Problem objects, each wrapping
 * the matching descriptor from Problems. The media mapping branches on the what code first. For
 * the server-died and unknown categories it then refines by the extra code. Anything unmatched
 * falls back to a generic media descriptor that still carries both codes.
 */
package prirono.osa2.android;

import android.media.MediaPlayer;
import prirono.client.problem.Problems;
import prirono.streamapi.Problem;

public final class AndroidProblem {

    public static Problem connectionLost() {
        return new Problem(Problems.serviceConnError());
    }
    
    public static Problem bindError() {
    	return new Problem(Problems.serviceBindError());
    }

    public static Problem octoClientShutdown() {
        return new Problem(Problems.serviceShutdown());
    }

    public static Problem mediaPlayerError(int what, int extra) {
        final Problem problem;
        // Server-died errors are split by extra: I/O and timeout each get their own descriptor,
        // and any other extra value becomes a plain server-died problem.
        if (MediaPlayer.MEDIA_ERROR_SERVER_DIED == what) {
            switch (extra) {
                case MediaPlayer.MEDIA_ERROR_IO:
                    problem = new Problem(Problems.mediaIoError(what, extra));
                    break;
                case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                    problem = new Problem(Problems.mediaTimedOut(what, extra));
                    break;
                default:
                    problem = new Problem(Problems.mediaServerDied(what, extra));
                    break;
            }
        } else if (MediaPlayer.MEDIA_ERROR_UNKNOWN == what) {
            // For example, what MEDIA_ERROR_UNKNOWN with extra MEDIA_ERROR_MALFORMED yields the
            // malformed descriptor, while an unmatched extra stays an unknown problem.
            switch (extra) {
                case MediaPlayer.MEDIA_ERROR_MALFORMED:
                    problem = new Problem(Problems.mediaMalformed(what, extra));
                    break;
                case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                    problem = new Problem(Problems.mediaUnsupported(what, extra));
                    break;
                default:
                    problem = new Problem(Problems.mediaUnknown(what, extra));
                    break;
            }
        } else if (MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK == what) {
            //what==200
            problem = new Problem(Problems.mediaNotProgressive(what, extra));
        } else {
            // Any other what code lands here, and both codes are kept.
            problem = new Problem(Problems.mediaError(what, extra));
        }
        return problem;
    }

    public static Problem unsupportedArchitecture(String arch) {
        return new Problem(Problems.unsupportedArch(arch));
    }
}
