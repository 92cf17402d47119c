/*
 * Runs a one-instance, step-by-step device discovery. start connects a NetworkMonitor to a
 * DiscoverListener. Each advanceState call moves the integer state from 0 toward 4: it fills a
 * shared Reporter with device details, requests a policy through the Handler, launches a
 * RealIpTask and finally hands the Reporter's JSON to the context. The state field is the only
 * record of progress, so each step relies on the earlier ones having run. While MetoKnConfig
 * reports discovery as disabled, nothing moves.
 */
package com.xiaomi.metoknlp.devicediscover;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.xiaomi.metoknlp.MetoKnConfig;
import com.xiaomi.metoknlp.RealIpCallback;
import com.xiaomi.metoknlp.common.ReportConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class DeviceDiscover {
    private Context context;
    RealIpTask realIpTask;
    private DiscoverListener listener;
    private static DeviceDiscover instance;
    private NetworkMonitor netMonitor;
    Object lock = new Object();
    /**
     * Discovery stage from 0 to 4. Most calls to advanceState move it by one, but stage 1 chains
     * straight into stage 2 through retry.
     */
    int state = 0;
    Reporter reporter = new Reporter();
    /**
     * Passed to PolicyRequester.request, and MessageHandler is given this instance.
     */
    Handler handler = new MessageHandler(this);
    /**
     * Static, so it is shared by all calls; fetchRealIp reloads it from MetoKnConfig before each
     * real-IP request.
     */
    private static String baseUrl;

    // Moves the discovery one step forward: device info, policy, real IP, result
    void advanceState() {
        // While disabled the stage is left as it is, so a call made after re-enabling resumes from
        // the same stage.
        if (!MetoKnConfig.getInstance().isEnabled()) {
            return;
        }

        // Trace from state 1: it becomes 2, retry re-enters this switch, and it becomes 3 with the
        // real-IP task launched. Stage 4 has no case, so later calls change nothing.
        switch (state) {
            case 0:
                // The state is written before the step runs, so any re-entrant call from the step
                // sees the next stage.
                state = 1;
                reportDeviceInfo();
                if (null != reporter) {
                    requestPolicy();
                }
                break;

            case 1:
                state = 2;
                retry();
                break;

            case 2:
                state = 3;
                fetchRealIp();
                break;

            case 3:
                state = 4;
                // The reference is cleared after cancelling so that a later fetchRealIp creates a
                // fresh task. notifyResult sends only at state 4, which is set just above.
                realIpTask.cancel(true);
                realIpTask = null;
                notifyResult();
                break;
        }
    }

    /**
     * Takes a map from device id to IP. It records this device's own IP when present, drops the
     * entry keyed by the self id, and stores the remaining IPs in the Reporter. It advances the
     * stage only if at least one entry is left; an empty remainder leaves the stage unchanged.
     */
    private void handleIpMap(HashMap ipMap) {
        if (null == ipMap) {
            return;
        }

        String deviceId = DeviceIdUtil.getDeviceId(context);
        if (null != reporter && null != deviceId) {
            reporter.setDeviceId(deviceId);
            if (ipMap.containsKey(deviceId)) {
                reporter.setIp((String)ipMap.get(deviceId));
            }
        }

        String selfId = DeviceIdUtil.getSelfId(context);
        if (null != selfId && ipMap.containsKey(selfId)) {
            ipMap.remove(selfId);
        }

        if (null != reporter) {
            if (ipMap.size() > 0) {
                reporter.setIpList(new ArrayList(ipMap.values()));
                advanceState();
            }
        }
    }

    private void requestPolicy() {
        PolicyRequester.request(context, handler, 0);
    }

    /**
     * Reads the board version and both IMEI slots. If any of them is null, nothing is written to
     * the Reporter, yet advanceState still goes on to request the policy.
     */
    private void reportDeviceInfo() {
        String boardVersion = DeviceIdUtil.getBoardVersion(context);
        String imei = DeviceIdUtil.getImei(context, 2);
        String imei2 = DeviceIdUtil.getImei(context, 1);
        if (null == boardVersion || null == imei || null == imei2) {
            return;
        }

        if (null != reporter) {
            reporter.setModel(Build.MODEL)
                    .setVersion(ReportConfig.getVersion())
                    .setBoardVersion(boardVersion)
                    .setImei(imei)
                    .setImei2(imei2)
                    .setSchedule(SchedulerProvider.getSchedule())
                    .setPeriod(SchedulerProvider.getPeriod());
        }
    }

    private void retry() {
        advanceState();
    }

    /**
     * The context given to start must implement RealIpCallback, because it is cast to one to
     * receive the Reporter's JSON.
     */
    private void notifyResult() {
        if (state == 4 && null != reporter) {
            String result = reporter.build().toJson().toString();
            ((RealIpCallback)context).onResult(result);
        }
    }

    private void fetchRealIp() {
        realIpTask = new RealIpTask(this);
        baseUrl = MetoKnConfig.getInstance().getServerUrl();
        // The endpoint path is appended to the configured server URL as is, with no separator
        // handling.
        StringBuffer bfRealUrl = new StringBuffer(baseUrl);
        String url = bfRealUrl.append("/api/v2/realip").toString();
        realIpTask.execute(new String[]{url});
    }

    /**
     * Stores the context that the stage steps read and that notifyResult casts. The monitor is
     * started before its listener is attached.
     */
    public void start(Context context) {
        this.context = context;
        listener = new DiscoverListener(this);
        netMonitor = new NetworkMonitor(context);
        netMonitor.start();
        netMonitor.setListener(listener);
    }

    /**
     * Stops and releases the monitor and drops both references. The stage and the Reporter are
     * kept, so the singleton is not reset.
     */
    public void release() {
        if (netMonitor != null) {
            netMonitor.stop();
            netMonitor.release();
            netMonitor = null;
        }
        listener = null;
    }

    public void pause() {
        if (netMonitor != null) {
            netMonitor.pause();
        }
    }

    /**
     * Creates the shared instance lazily on the first call; later calls return that same object.
     */
    public static DeviceDiscover getInstance() {
        if (null == instance) {
            instance = new DeviceDiscover();
        }
        return instance;
    }
}
