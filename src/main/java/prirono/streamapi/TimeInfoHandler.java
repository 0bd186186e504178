/*
 * Turns live time-info updates into probe reports. Each TimeInfoLive's data is merged into one
 * shared SessionStatus, which is then scored and sent to the reporter; other TimeInfo kinds are
 * ignored.
 */
package prirono.streamapi;

import prirono.osa2.listeners.TimeInfoListener;

public class TimeInfoHandler implements TimeInfoListener {

    final StreamController owner;

    @Override
    public void gotTimeInfo(TimeInfo info) {
        
        if (info instanceof TimeInfoLive) {
            TimeInfoLive ti = (TimeInfoLive) info;
            probeResult.addAttributes(ti.dataMap);
            // -1 marks an unknown value; if either is unknown, not downloading is reported.
            if (ti.currentdownloaded != -1 && ti.maxLive != -1) {
                // Level 4 needs a lead of at least 10000: currentdownloaded 70000 against maxLive
                // 60000 passes, 69999 does not.
                if (ti.currentdownloaded - ti.maxLive >= 10000) {
                    probeResult.update("Downloading data. ", 4, "Play session is running OK. " + SessionStatus.describeTime(ti), true);
                    sessionListener.report(probeResult);
                } else {
                    reportNotDownloading(ti, "Not downloading data fast enough. ", "Downloading is less than 10 seconds ahead of max-live. " + SessionStatus.describeTime(ti));
                }
            } else {
                reportNotDownloading(ti, "No description available. ", "Time-info message had no currentdownloaded or maxlive set. ");
            }
        }
        
    }

    private void reportNotDownloading(TimeInfoLive timeInfo, String summary, String attr) {
        
        // Reported at level 0, with the detail text followed by the raw maxlive, currentdownloaded
        // and wallclock values.
        probeResult.update(summary, 0, attr + ". (maxlive:" + timeInfo.maxLive + ", currentdownloaded:" + timeInfo.currentdownloaded + ", now:" + timeInfo.wallClock + ")", true);
        sessionListener.report(probeResult);
        
    }

    TimeInfoHandler(StreamController streamController, SessionStatus sessionStatus, ProbeReporter probeReporter) {
        
        this.owner = streamController;
        this.probeResult = sessionStatus;
        this.sessionListener = probeReporter;
        
    }

    /**
     * The same status object is updated and reported each time, so the reporter sees successive
     * states of one instance.
     */
    private final SessionStatus probeResult;
    
    private final ProbeReporter sessionListener;

}
