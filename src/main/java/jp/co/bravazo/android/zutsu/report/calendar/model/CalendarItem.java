/*
 * Mutable holder for one calendar cell: its date, its notes, whether it has a note, and its drug,
 * pain and warning icons with a drug count. Setters store values unchecked; only the note list is
 * copied.
 */
package jp.co.bravazo.android.zutsu.report.calendar.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.bravazo.android.zutsu.report.calendar.model.interfaces.IIcons;
import jp.co.bravazo.android.zutsu.util.NoteItem;

/**
 * カレンダーのセルクラス。
 */
public class CalendarItem {

    /**
     * カレンダーを特定するクラス。
     */
    private Calendar mCalendar = Calendar.getInstance();

    /**
     * 当日にメモが存在しているか、どうか。
     * カレンダーのセルのマークの有無を決定する。
     */
    private boolean hasNote = false;
    /**
     * 当日に記録されているメモデータリスト。
     */
    private List<NoteItem> mNoteItem = new ArrayList<>();
    /**
     * 当日に大量に薬を飲んでいる場合に、この変数を初期化する。
     * 初期値は {@code IIcons.Drug.values()[0]}。
     */
    private IIcons.Drug mManyDrug = IIcons.Drug.values()[0];

    /**
     * 当日に薬を飲んだ回数。初期値は0。
     */
    private int mManyDrugNum = 0;

    /**
     * 当日に痛みの痛みの激しさをこの変数で管理する。記録されていない場合、null。
     */
    private IIcons.Pain mPainfullyFace = null;

    /**
     * 当日の体調警告状態の有無を管理する。
     */
    private IIcons.WarningIcon mMaxWarningLevel = IIcons.WarningIcon.values()[0]; // Reference for the highest level.

    public boolean isHasNote() {
        return hasNote;
    }

    public void setHasNote(boolean hasNote) {
        this.hasNote = hasNote;
    }

    /**
     * Returns the stored list itself, so a caller's changes alter this item.
     */
    public List<NoteItem> getmNoteItem() {
        return mNoteItem;
    }

    public void setmNoteItem(List<NoteItem> mNoteItem) {
        // Copies the argument so later changes to the caller's list don't reach this item; a null
        // argument makes the ArrayList constructor throw NullPointerException.
        this.mNoteItem = new ArrayList<>(mNoteItem);
    }

    public IIcons.Drug getmManyDrug() {
        return mManyDrug;
    }

    public void setmManyDrug(IIcons.Drug mManyDrug) {
        this.mManyDrug = mManyDrug;
    }

    public int getmManyDrugNum() {
        return mManyDrugNum;
    }

    public void setmManyDrugNum(int mManyDrugNum) {
        this.mManyDrugNum = mManyDrugNum;
    }

    public IIcons.Pain getmPainfullyFace() {
        return mPainfullyFace;
    }

    public void setmPainfullyFace(IIcons.Pain mPainfullyFace) {
        this.mPainfullyFace = mPainfullyFace;
    }

    public IIcons.WarningIcon getmMaxWarningLevel() {
        return mMaxWarningLevel;
    }

    public void setmMaxWarningLevel(IIcons.WarningIcon mMaxWarningLevel) {
        this.mMaxWarningLevel = mMaxWarningLevel;
    }
    /**
     * Returns the held Calendar itself, so moving it changes this item's date; by default it holds
     * the time at construction.
     */
    public Calendar getmCalendar() {
        return mCalendar;
    }

    public void setmCalendar(Calendar mCalendar) {
        // Keeps the reference, so the caller's later changes to it show here.
        this.mCalendar = mCalendar;
    }

}
