package com.rentavik.lib.component;

import com.rentavik.lib.util.LoggerExt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Records how long each network took to respond. Each record is an ordered map of "request" to the
 * network name and "ms" to the elapsed time.
 */
public class TimeTrackData implements Cloneable {

	protected static final LoggerExt LOG = LoggerExt.getInstance();
	
	protected static final String TAG = TimeTrackData.class.getSimpleName();
	
    private long mTimeStartAttempt;

    private String mNetwork;

    private List<Map<String, String>> mTimeTrackList = new ArrayList<Map<String, String>>();

    /**
     * Tracking request to network.
     * 
     * @param network to which a request was sent
     */
    public void requestSentToNetwork(String network) {
        mTimeStartAttempt = System.currentTimeMillis();
        mNetwork = network;
    }

    /**
     * Tracking response from network.
     */
    public void gotResponseFromNetwork() {
        // A zero start means no request is pending. A response with no request before it, or a
        // second response to one request, adds no record.
        if (mTimeStartAttempt != 0) {
            Long deltaSek = System.currentTimeMillis() - mTimeStartAttempt;
            mTimeTrackList.add(createRecord(mNetwork, deltaSek.toString()));
            mTimeStartAttempt = 0;
        }
    }

    /**
     * Create a single tracking record.
     * 
     * @param network to which a request was sent
     * @param responseTime in ms BASE 10 in <code>String</code> representation
     * @return a record
     */
    private static Map<String, String> createRecord(String network, String responseTime) {
        // LinkedHashMap keeps "request" ahead of "ms" when iterated.
        Map<String, String> record = new LinkedHashMap<String, String>();
        record.put("request", network);
        record.put("ms", responseTime);

        return record;
    }

    public List<Map<String, String>> getTimeTrackList() {
        // Returns the live list, so callers see and can change later records.
        return mTimeTrackList;
    }

}
