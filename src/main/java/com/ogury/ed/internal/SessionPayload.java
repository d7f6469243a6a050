/*
 * Assembles one session record and turns it into JSON. The record holds a timestamp, a generated
 * id, already built app, SDK, device, privacy and targeting sections, an ad sync object and a list
 * of ad events. Callers build each section first with its own builder and hand it to the matching
 * setter here, while setTimestamp() and setUuid() produce their values on call. build() performs
 * no completeness check, so any setter that was never called leaves that field null in the payload
 * and in whatever toJson() emits.
 */
package com.ogury.ed.internal;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;

public final class SessionPayload {
    
    private final Long timestamp;
    private final String uuid;
    private final AppInfo appInfo;
    private final SdkInfo sdkInfo;
    private final DeviceInfo deviceInfo;
    private final PrivacyCompliance privacy;
    private final TargetingInfo targeting;
    private final AdSync adSync;
    /**
     * Held by reference as given to setEvents, so later changes to that list show up in this
     * payload and in getEvents().
     */
    private final List<AdEvent> events;

    public static final class Builder {
        
        private Long timestamp;
        private String uuid;
        private AppInfo appInfo;
        private SdkInfo sdkInfo;
        private DeviceInfo deviceInfo;
        private PrivacyCompliance privacy;
        private TargetingInfo targeting;
        private AdSync adSync;
        private List<AdEvent> events;
        private final AndroidDevice androidDevice;

        public Builder(AndroidDevice androidDevice) {
            Intrinsics.checkNotNullParameter(androidDevice, "androidDevice");
            this.androidDevice = androidDevice;
        }

        /**
         * Captures the time when this setter is called, not when build() runs, so any delay
         * between the two is not reflected.
         */
        public final Builder setTimestamp() {
            timestamp = AndroidDevice.getTimestamp();
            return this;
        }

        /**
         * Each call generates a new id through UuidUtils.generate() and replaces the stored one,
         * so calling it twice leaves only the second id in the payload.
         */
        public final Builder setUuid(UuidUtils uuidUtils) {
            Intrinsics.checkNotNullParameter(uuidUtils, "uuidUtils");
            uuid = UuidUtils.generate();
            return this;
        }

        /**
         * The section setters reject null, so a section is null in the built payload only when its
         * setter was skipped, never because null was passed.
         */
        public final Builder setAppInfo(AppInfo app) {
            Intrinsics.checkNotNullParameter(app, "app");
            appInfo = app;
            return this;
        }

        public final Builder setSdkInfo(SdkInfo sdk) {
            Intrinsics.checkNotNullParameter(sdk, "sdk");
            sdkInfo = sdk;
            return this;
        }

        public final Builder setDeviceInfo(DeviceInfo device) {
            Intrinsics.checkNotNullParameter(device, "device");
            deviceInfo = device;
            return this;
        }

        public final Builder setPrivacy(PrivacyCompliance privacyCompliance) {
            Intrinsics.checkNotNullParameter(privacyCompliance, "privacyCompliance");
            privacy = privacyCompliance;
            return this;
        }

        public final Builder setTargeting(TargetingInfo targeting) {
            Intrinsics.checkNotNullParameter(targeting, "targeting");
            this.targeting = targeting;
            return this;
        }

        public final Builder setEvents(List<AdEvent> events) {
            Intrinsics.checkNotNullParameter(events, "events");
            this.events = events;
            return this;
        }

        public final Builder setAdSync(AdSync adSync) {
            Intrinsics.checkNotNullParameter(adSync, "adSync");
            this.adSync = adSync;
            return this;
        }

        /**
         * Passes the current builder fields straight through. The same builder can build again,
         * and the new payload then shares section objects and the events list with the earlier
         * one.
         */
        public final SessionPayload build() {
            return new SessionPayload(this.timestamp, this.uuid, this.appInfo, this.sdkInfo, this.deviceInfo, this.privacy, this.targeting, this.adSync, this.events, (byte)0);
        }
    }

    private SessionPayload(Long timestamp, String uuid, AppInfo appInfo, SdkInfo sdkInfo, DeviceInfo deviceInfo, PrivacyCompliance privacy, TargetingInfo targeting, AdSync adSync, List<AdEvent> events) {
        this.timestamp = timestamp;
        this.uuid = uuid;
        this.appInfo = appInfo;
        this.sdkInfo = sdkInfo;
        this.deviceInfo = deviceInfo;
        this.privacy = privacy;
        this.targeting = targeting;
        this.adSync = adSync;
        this.events = events;
    }

    /**
     * Hands this payload to PayloadSerializer.serialize and returns that method's JSONObject, so
     * the JSON layout is decided there, not here.
     */
    public final JSONObject toJson() {
        return PayloadSerializer.serialize(this);
    }

    // Overload with an unused marker byte, called by the builder.
    public SessionPayload(Long timestamp, String uuid, AppInfo appInfo, SdkInfo sdkInfo, DeviceInfo deviceInfo, PrivacyCompliance privacy, TargetingInfo targeting, AdSync adSync, List events, byte unused) {
        this(timestamp, uuid, appInfo, sdkInfo, deviceInfo, privacy, targeting, adSync, events);
    }

    public final Long getTimestamp() {
        return timestamp;
    }

    public final String getUuid() {
        return uuid;
    }

    public final AppInfo getAppInfo() {
        return appInfo;
    }

    public final SdkInfo getSdkInfo() {
        return sdkInfo;
    }

    public final DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public final PrivacyCompliance getPrivacy() {
        return privacy;
    }

    public final TargetingInfo getTargeting() {
        return targeting;
    }

    public final AdSync getAdSync() {
        return adSync;
    }

    public final List<AdEvent> getEvents() {
        return events;
    }
}
