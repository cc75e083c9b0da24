/*
 * Wraps a sleep-quality result as a type code, a message and a single RDataBean payload. RDataBean
 * carries start and wake times split into hour, minute and day ints, minute totals per sleep
 * stage, percentages, a score and two lists of nested beans. Nothing is computed: every value is
 * only stored and returned, so totals and percentages are only as consistent as whatever filled
 * them. The nested TipListBean and SleepStatListBean are separate classes from the top-level ones
 * with the same simple names in this package.
 */
package com.example.handringlibrary.db.bean;

import java.util.List;

public class SleepQualityModel {

    /**
     * Under JavaBeans naming, getRType gives the property name RType, not rType, because
     * decapitalisation leaves a name with two leading capitals unchanged. The same holds for
     * RMessage and RData.
     */
    private int rType;
    private String rMessage;
    private RDataBean rData;

    public int getRType() {
        return rType;
    }

    public void setRType(int rType) {
        this.rType = rType;
    }

    public String getRMessage() {
        return rMessage;
    }

    public void setRMessage(String rMessage) {
        this.rMessage = rMessage;
    }

    public RDataBean getRData() {
        return rData;
    }

    public void setRData(RDataBean rData) {
        this.rData = rData;
    }

    /**
     * Static nested, so it can be created without a SleepQualityModel. Start and wake times are
     * kept as separate hour, minute and day ints rather than one timestamp. Combining them, for
     * example 23 and 30 into 23:30, is left to callers.
     */
    public static class RDataBean {

        private int StartSleepHour;
        private int StartSleepMin;
        private int StartSleepDay;
        private int WakeTimeHour;
        private int WakeTimeMin;
        private int EndSleepDay;
        private int TotalSleepMi;
        private int WakeMi;
        private int DeepSleepMi;
        /**
         * DeepSleepPercent is a double while LightSleepPercent and UserScorePercent are Strings,
         * so readers handle the two kinds differently. No parsing or rounding happens here.
         */
        private double DeepSleepPercent;
        private int LightSleepMi;
        private String LightSleepPercent;
        private int SleepScore;
        private String UserScorePercent;
        /**
         * Both lists stay null until set, and their getters return them as stored, with no empty
         * default.
         */
        private List<SleepStatListBean> SleepStatList;
        private List<TipListBean> TipList;

        /**
         * Inside RDataBean the simple name TipListBean resolves to the nested class below, not the
         * top-level bean in this package. A List of one cannot be assigned where a List of the
         * other is expected.
         */
        public List<TipListBean> getTipList() {
            return TipList;
        }

        public void setTipList(List<TipListBean> tipList) {
            TipList = tipList;
        }

        public void setStartSleepHour(int startSleepHour) {
            StartSleepHour = startSleepHour;
        }

        public void setStartSleepMin(int startSleepMin) {
            StartSleepMin = startSleepMin;
        }

        public void setStartSleepDay(int startSleepDay) {
            StartSleepDay = startSleepDay;
        }

        public void setWakeTimeHour(int wakeTimeHour) {
            WakeTimeHour = wakeTimeHour;
        }

        public void setWakeTimeMin(int wakeTimeMin) {
            WakeTimeMin = wakeTimeMin;
        }

        public void setEndSleepDay(int endSleepDay) {
            EndSleepDay = endSleepDay;
        }

        public int getStartSleepHour() {
            return StartSleepHour;
        }

        public int getStartSleepMin() {
            return StartSleepMin;
        }

        public int getStartSleepDay() {
            return StartSleepDay;
        }

        public int getWakeTimeHour() {
            return WakeTimeHour;
        }

        public int getWakeTimeMin() {
            return WakeTimeMin;
        }

        public int getEndSleepDay() {
            return EndSleepDay;
        }

        public int getTotalSleepMi() {
            return TotalSleepMi;
        }

        public void setTotalSleepMi(int TotalSleepMi) {
            this.TotalSleepMi = TotalSleepMi;
        }

        public int getWakeMi() {
            return WakeMi;
        }

        public void setWakeMi(int WakeMi) {
            this.WakeMi = WakeMi;
        }

        public int getDeepSleepMi() {
            return DeepSleepMi;
        }

        public void setDeepSleepMi(int DeepSleepMi) {
            this.DeepSleepMi = DeepSleepMi;
        }

        public double getDeepSleepPercent() {
            return DeepSleepPercent;
        }

        public void setDeepSleepPercent(double DeepSleepPercent) {
            this.DeepSleepPercent = DeepSleepPercent;
        }

        public int getLightSleepMi() {
            return LightSleepMi;
        }

        public void setLightSleepMi(int LightSleepMi) {
            this.LightSleepMi = LightSleepMi;
        }

        public String getLightSleepPercent() {
            return LightSleepPercent;
        }

        public void setLightSleepPercent(String LightSleepPercent) {
            this.LightSleepPercent = LightSleepPercent;
        }

        public int getSleepScore() {
            return SleepScore;
        }

        public void setSleepScore(int SleepScore) {
            this.SleepScore = SleepScore;
        }

        public String getUserScorePercent() {
            return UserScorePercent;
        }

        public void setUserScorePercent(String UserScorePercent) {
            this.UserScorePercent = UserScorePercent;
        }

        public List<SleepStatListBean> getSleepStatList() {
            return SleepStatList;
        }

        public void setSleepStatList(List<SleepStatListBean> SleepStatList) {
            this.SleepStatList = SleepStatList;
        }

        /**
         * A tip entry with a name, text and image URL string. It matches the top-level TipListBean
         * field for field but is a distinct type.
         */
        public static class TipListBean {

            private String Name;
            private String Tip;
            private String ImageUrl;

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public String getTip() {
                return Tip;
            }

            public void setTip(String Tip) {
                this.Tip = Tip;
            }

            public String getImageUrl() {
                return ImageUrl;
            }

            public void setImageUrl(String ImageUrl) {
                this.ImageUrl = ImageUrl;
            }
        }

        /**
         * Pairs an int stage type with a double percent. What each Type value denotes is not
         * defined in this class.
         */
        public static class SleepStatListBean {

            private int Type;
            private double Percent;

            public double getPercent() {
                return Percent;
            }

            public void setPercent(double Percent) {
                this.Percent = Percent;
            }

            public int getType() {
                return Type;
            }

            public void setType(int Type) {
                this.Type = Type;
            }
        }
    }
}
