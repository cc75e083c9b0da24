/*
 * Holds one sleep summary for sharing. The head picture, name, start and end times, score and date
 * are plain Strings, and the deep and total sleep durations are int minutes. Nothing checks that
 * DeepSleepMin stays within TotalSleepMin or that either is non-negative, because the setters
 * store what they get.
 */
package com.selvetor.sz.common.entiy;

public class SleepShareBean {
    private String HeadPic;
    private String Name;
    private String  StartSleep;
    private String  EndSleep;
    /**
     * Kept as text, so any numeric use of the score requires parsing it first.
     */
    private String SleepScore;
    private String DateInfo;
    /**
     * Whole minutes. For example, 90 deep of 450 total is 20 percent, but any such ratio needs
     * TotalSleepMin above 0, and the field defaults to 0.
     */
    private int DeepSleepMin;
    private int TotalSleepMin;

    public String getHeadPic() {
        return HeadPic;
    }

    public void setHeadPic(final String mHeadPic) {
        HeadPic = mHeadPic;
    }

    public String getName() {
        return Name;
    }

    public void setName(final String mName) {
        Name = mName;
    }

    public int getDeepSleepMin() {
        return DeepSleepMin;
    }

    public void setDeepSleepMin(final int mDeepSleepMin) {
        DeepSleepMin = mDeepSleepMin;
    }

    public String getStartSleep() {
        return StartSleep;
    }

    public void setStartSleep(final String mStartSleep) {
        StartSleep = mStartSleep;
    }

    public String getEndSleep() {
        return EndSleep;
    }

    public void setEndSleep(final String mEndSleep) {
        EndSleep = mEndSleep;
    }

    public int getTotalSleepMin() {
        return TotalSleepMin;
    }

    public void setTotalSleepMin(final int mTotalSleepMin) {
        TotalSleepMin = mTotalSleepMin;
    }

    public String getSleepScore() {
        return SleepScore;
    }

    public void setSleepScore(final String mSleepScore) {
        SleepScore = mSleepScore;
    }

    public String getDateInfo() {
        return DateInfo;
    }

    public void setDateInfo(final String mDateInfo) {
        DateInfo = mDateInfo;
    }
}
