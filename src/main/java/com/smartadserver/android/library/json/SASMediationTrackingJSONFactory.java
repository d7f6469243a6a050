package com.smartadserver.android.library.json;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Factory used to build a {@link JSONObject} compatible with the structure required by SAS adcall mediation tracking mechanism.
 */
public class SASMediationTrackingJSONFactory {

	private static String MEDIATION_KEY = "mediation";
	private static String POSITION_KEY = "position";
	private static String RESP_TIME_IN_MSECS_KEY = "respTimeInMsecs";
	private static String INSERTION_ID_KEY = "insertionId";
	private static String SDK_KEY = "sdk";
	private static String SDK_NAME_KEY = "name";
	private static String SAS_KEY = "sas";
	private static String SAS_SDK_VERSION_KEY = "sdkversion";
	private static String STATUS_KEY = "status";

	/**
	 * Creates the mediation tracking JSON object. Returns an empty JSON object if building it fails.
	 */
	public static JSONObject createTrackingJSON(long formatId, long costInEurosCents, List<MediationLogItem> mediationLogItems, int sasSdkVersionCode, int sasSdkBuildNumber) {
		// Filled in place; if any put throws, this partial object is discarded and a fresh empty
		// one is returned instead.
		JSONObject returnObject = new JSONObject();
		try {
			
			returnObject.put("inventoryId", formatId);
			returnObject.put("cost", costInEurosCents);
			JSONArray mediationLogsArray = new JSONArray();
			// A null list throws NullPointerException, which is not caught here. An empty list
			// yields an empty mediation array. Entries keep list order, whatever their
			// positionInWaterFall.
			for (MediationLogItem logItem : mediationLogItems) {
				JSONObject mediationLogItemJSON = new JSONObject();
				mediationLogItemJSON.put(INSERTION_ID_KEY, logItem.insertionId);
				mediationLogItemJSON.put(RESP_TIME_IN_MSECS_KEY, logItem.responseTime);
				// org.json drops a key whose value is null, so a null status or SDKName leaves
				// that key out rather than failing.
				mediationLogItemJSON.put(STATUS_KEY, logItem.status);
				mediationLogItemJSON.put(POSITION_KEY, logItem.positionInWaterFall);
				JSONObject sdkInfoJSON = new JSONObject();
				sdkInfoJSON.put(SDK_NAME_KEY, logItem.SDKName);
				mediationLogItemJSON.put(SDK_KEY, sdkInfoJSON);
				
				mediationLogsArray.put(mediationLogItemJSON);
			}
			
			returnObject.put(MEDIATION_KEY, mediationLogsArray);
			
			JSONObject sasInfoJSON = new JSONObject();
			sasInfoJSON.put(SAS_SDK_VERSION_KEY, sasSdkVersionCode);
			sasInfoJSON.put("sdkbuild", sasSdkBuildNumber);
			
			returnObject.put(SAS_KEY, sasInfoJSON);

			return returnObject;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Reached only after a JSONException.
		return new JSONObject();
	}
	

	/**
	 * MediationLogItem represents an item in a mediation adcall sequence, with its position in the sequence and its response time.
	 *
	 */
	public static class MediationLogItem {
		
		/**
		 * Package-private so the factory reads them directly; the constructor stores values as
		 * given, without checks.
		 */
		int insertionId;		// ID identifying this mediation partner
		long responseTime;		// The time taken by the mediation partner to respond
		String status;			// The status of the partner
		int positionInWaterFall;				// The position of the mediation partner in the mediation waterfall
		String SDKName;					// The SDK name
		
		/**
		 * Creates a new {@link MediationLogItem} with the given parameters
		 * @param insertionId
		 * @param responseTime
		 * @param status
		 * @param positionInWaterFall
		 * @param SDKName
		 */
		public MediationLogItem(int insertionId, long responseTime, String status, int positionInWaterFall, String SDKName) {
			super();
			this.insertionId = insertionId;
			this.responseTime = responseTime;
			this.status = status;
			this.positionInWaterFall = positionInWaterFall;
			this.SDKName = SDKName;
		}
	}
}
