/*
 * Immutable summary of one day's notes: the strongest pain, a drug icon, the chosen warning and
 * the counts of pill, prescription and commented entries. Day builds it from its note list.
 */
package jp.co.bravazo.android.zutsu.report.calendar.model;

import jp.co.bravazo.android.zutsu.report.calendar.model.interfaces.IIcons;

public class CalendarDataHolder {
    private final IIcons.Pain maxPain;
    /**
     * Set only when a pain was also found; otherwise null even if drugs were counted.
     */
    private final IIcons.Drug maxDrug;
    private final IIcons.WarningIcon maxWarning;
    /**
     * These counts stay available when no drug icon was chosen.
     */
    private final int numberOfPills;
    private final int numberOfPrescription;
    private final int numberOfComments;

    public CalendarDataHolder(IIcons.Pain maxPain, IIcons.Drug maxDrug, IIcons.WarningIcon maxWarning, int numberOfPills, int numberOfPrescription, int numberOfComments) {
        this.maxPain = maxPain;
        this.maxDrug = maxDrug;
        this.maxWarning = maxWarning;
        this.numberOfPills = numberOfPills;
        this.numberOfPrescription = numberOfPrescription;
        this.numberOfComments = numberOfComments;
    }

    public IIcons.Pain getMaxPain() {
        return maxPain;
    }

    public IIcons.Drug getMaxDrug() {
        return maxDrug;
    }

    public IIcons.WarningIcon getMaxWarning() {
        return maxWarning;
    }

    public int getNumberOfPills() {
        return numberOfPills;
    }

    public int getNumberOfPrescription() {
        return numberOfPrescription;
    }

    public int getNumberOfComments() {
        return numberOfComments;
    }
}
