// Stand-in for a missing piece of the ad-generation SDK core: the video measurement event names.
package com.socdm.d.adgeneration.Measurement;

public class MeasurementConsts {
    public enum videoEvent {
        impression,
        start,
        firstQuartile,
        midpoint,
        thirdQuartile,
        complete,
        pause,
        resume,
        volumeChangeOn,
        volumeChangeOff,
        skipped,
        bufferStart,
        bufferEnd,
        finish
    }
}
