/*
 * Represents one calendar day: its date, weekday, background color, clickability, corner icons and
 * a note summary computed once at construction. Parceling keeps only the date, clickability, color
 * and weekday, so a Day read from a Parcel has an empty note list and an empty summary. The copy
 * constructor shares the summary but leaves the icons and lists null.
 */
package jp.co.bravazo.android.zutsu.report.calendar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import jp.co.bravazo.android.zutsu.report.calendar.model.interfaces.GetDataFromYourModel;
import jp.co.bravazo.android.zutsu.report.calendar.model.interfaces.IDay;
import jp.co.bravazo.android.zutsu.report.calendar.model.interfaces.IIcons;
import jp.co.bravazo.android.zutsu.report.calendar.utils.CommonMethods;
import jp.co.bravazo.android.zutsu.report.calendar.utils.Utilities;
import jp.co.bravazo.android.zutsu.util.NoteItem;

public class Day implements IDay, Parcelable, Cloneable {

    private static final String TAG = Day.class.getSimpleName();

    private int day;
    /**
     * month is one-based once constructed.
     */
    private int year, month;
    private boolean isClickable;
    private ColorEnum bg_color;
    /**
     * Computed once; later changes to the note list don't update it.
     */
    private final CalendarDataHolder dataHolder;
    /**
     * Created on first use by the icon setters.
     */
    private IIcons left, right;
    private Days days;
    private List<GetDataFromYourModel> listOfMyDataItem;
    private List<NoteItem> listOfNoteItem;


    /**
     * Copies the scalar fields and shares the source's summary; the icons and both lists stay
     * null, so getListOfNoteItem returns null on a copy.
     */
    public Day(Day day) {
        this.day = day.getDay();
        this.year = day.year;
        this.month = day.month;
        this.isClickable = day.isClickable;
        this.bg_color = day.bg_color;
        this.dataHolder = day.dataHolder;
        this.days = day.days;
    }

    @Override
    public void setDay(IDay day) {
    }
    @Override
    public int getDay() {
        return this.day;
    }

    @Override
    public void setIconToBottomLeft(IIcons left) {
        if (this.left == null) {
            this.left = new Icon();
        }
        // ランダム値を取得
        int x = Utilities.getRandomInt(5);
        IIcons.Pain p = IIcons.Pain.values()[x];
        // 50/50 返し方を調整することで表示率を調整する。
        if (Utilities.getRandomInt(100) % 2 == 0) p = null;

        // A null p sends Icon.setImage down its drug branch, storing null as the drug, so a pain
        // set by an earlier call stays shown.
        this.left.setImage(p, null);
    }

    @Override
    public void setIconToBottomRight(IIcons right) {
        if (this.right == null) {
            this.right = new Icon();
        }
        int x = Utilities.getRandomInt(4);
        IIcons.Drug p = IIcons.Drug.values()[x];
        // 50/50 返し方を調整することで表示率を調整する。
        if (Utilities.getRandomInt(100) % 2 == 0) p = null;

        // With pain null, setImage always takes its drug branch, so p, even when null, replaces
        // the stored drug.
        this.right.setImage(null, p);
    }

    public List<NoteItem> getListOfNoteItem() {
        return listOfNoteItem;
    }

    @Override
    public void setIcons(IIcons icons) {

    }

    @Override
    public IIcons getLeft() {
        return this.left;
    }

    @Override
    public IIcons getRight() {
        return this.right;
    }

    @Override
    public boolean getClickable() { return isClickable; }

    @Override
    public String getFullDate() {
        // The month printed is already one-based, so a constructor month of 0 prints as 1月.
        return year + "年" + month + "月" + day + "日";
    }

    @Override
    public ColorEnum getBackgroundColor() {
        return this.bg_color;
    }

    @Override
    public void setBackgroundColor(ColorEnum c) {
        this.bg_color = c;
    }

    @Override
    public void highlightColor() { this.bg_color = ColorEnum.HIGHLIGHTBLUE;}

    @Override
    public void turnBackgroundColorToGray() { this.bg_color = ColorEnum.WHITE;this.isClickable = false;}

    @Override
    public void turnBackgroundColorToWhite() { this.bg_color = ColorEnum.WHITE;this.isClickable = true; }

    /**
     * Leaves clickability as it is, unlike the turnBackground methods.
     */
    @Override
    public void disableHighlightColor() { this.bg_color = ColorEnum.WHITE;}

    @Override
    public Days getDays() {
        return this.days;
    }

    public Day(int year, int month,
               int count, // day
               int dayID, List<NoteItem> listOfNoteItem, int count2) {
        this.day = count;
        this.year = year;
        this.month = month;
        // month is given zero-based.
        this.month++;
        // dayID must be non-negative, since its remainder modulo 9 indexes Days.getMapAtIndex
        // directly.
        this.days = Days.getMapAtIndex[dayID % 9];
        this.bg_color = ColorEnum.WHITE;
        this.isClickable = true;
        // Stored without copying and must be non-null, since getNecessaryData iterates it next.
        this.listOfNoteItem = listOfNoteItem;
        this.listOfMyDataItem = Utilities.getFakeDataList();
        // Must run last, after the note list is set.
        this.dataHolder = getNecessaryData();
    }

    public CalendarDataHolder getDataHolder() {
        return dataHolder;
    }

    /**
     * This will return the most "noticeable" and "relevant" data
     * for the calendar view.
     * NoteItem に対してループ処理を行い、
     *
     * @see NoteItem
     * @see Day
     * @return a CalendarDataHolder, which holds the most relevant data
     * to describe the Day on the UI.
     */
    private CalendarDataHolder getNecessaryData() {
        int points = 0;
        IIcons.Pain pain = null;
        IIcons.Drug drug = null;
        int prescription = 0;
        int pills = 0;
        IIcons.WarningIcon warning = null;
        int warningPoints = 0;
        int comments = 0;
        for (NoteItem item : listOfNoteItem) {
            IIcons.Pain temp_pain = item.getPain();
            IIcons.WarningIcon temp_warn = item.getWarning();
            IIcons.Drug temp_drug = item.getDrug();
            // prompt out the most significant pain.
            if (temp_pain != null && temp_pain.getIconValue() > points) {
                // Strict comparison keeps the first of equal values, and since points starts at 0
                // a pain worth 0 or less is never chosen.
                points = temp_pain.getIconValue();
                pain = temp_pain;
            }
            // count how much what type of drug the user has taken.
            if(temp_drug != null) {
                if(temp_drug == IIcons.Drug.PILL) {
                    pills++; // a pill is taken for 1 time.
                } else if (temp_drug == IIcons.Drug.PRESCRIPTION) {
                    prescription++; // the dosage the user should take everyday.
                }
            }
            // based on the rating scale of the warning icons.
            if(temp_warn != null) {
                int temp_count = temp_warn.getIconValue();
                // Once the level is 6, any later value above 2 replaces it; otherwise a higher
                // value wins, but 6 only while the current level is below 3. Values 2, 6, 5 end at
                // 5; values 4, 6, 3 end at 4.
                if(warningPoints == 6) {
                    if(temp_count > 2) {
                        warningPoints = temp_count;
                        warning = temp_warn;
                    }
                } else {
                    if(temp_count > warningPoints && (temp_count != 6 || warningPoints < 3)) {
                        warningPoints = temp_count;
                        warning = temp_warn;
                    }
                }
            }
            // Reference for the comments.
            if(item.getmUserComments() != null && !CommonMethods.isStringEmpty(item.getmUserComments())) {
                // Counts entries with a non-null comment that CommonMethods.isStringEmpty doesn't
                // report as empty.
                comments++;
            }
        }
        // A drug is only shown together with a pain; the more frequent kind wins.
        if(pain != null && (prescription != 0 || pills != 0 )) {
            // A tie goes to PILL: 2 prescriptions and 2 pills give PILL. Without a pain the drug
            // stays null, though the counts are still stored.
            if(prescription > pills) {
                drug = IIcons.Drug.PRESCRIPTION;
            } else {
                drug = IIcons.Drug.PILL;
            }
        }

        return new CalendarDataHolder(pain,drug,warning,pills,prescription,comments);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in the order writeToParcel wrote them; the month is already one-based, so it
     * isn't incremented again. The note list is empty, so the summary has null icons and zero
     * counts, and listOfMyDataItem stays null.
     */
    protected Day(Parcel in) {
        this.day = in.readInt();
        this.year = in.readInt();
        this.month = in.readInt();
        this.isClickable = in.readByte() != 0x00;
        this.bg_color = ColorEnum.valueOf(in.readString());
        this.days = Days.valueOf(in.readString());
        this.listOfNoteItem = new ArrayList<>();
        this.dataHolder = getNecessaryData();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor's reads.
        dest.writeInt(this.day);
        dest.writeInt(this.year);
        dest.writeInt(this.month);
        dest.writeByte((byte) (isClickable ? 0x01 : 0x00));
        // Enums travel as their names and come back through valueOf; bg_color and days must be
        // non-null here.
        dest.writeString(this.bg_color.name());
        dest.writeString(this.days.name());
    }

    public static final Parcelable.Creator<Day> CREATOR = new Parcelable.Creator<Day>() {
        @Override
        public Day createFromParcel(Parcel in) {
            return new Day(in);
        }

        @Override
        public Day[] newArray(int size) {
            return new Day[size];
        }
    };



    @Override
    public String toString() {
        return "Day{" +
                "day=" + day +
                ", year=" + year +
                ", month=" + month +
                ", isClickable=" + isClickable +
                ", bg_color=" + bg_color +
                ", dataHolder=" + dataHolder +
                ", left=" + left +
                ", right=" + right +
                ", days=" + days +
                ", listOfMyDataItem=" + listOfMyDataItem +
                '}';
    }
}
