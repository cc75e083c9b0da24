/*
 * Models a sport-settings response as a type code and message wrapping one RDataBean with the
 * goal, unit choice and three display or voice switches. Both classes only hold values through
 * getters and setters.
 */
package com.selvetor.sz.sneakers.bean;

public class SportSettingModel {

    private RDataBean rData;
    private String rMessage;
    private int rType;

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
     * Static nested class, so it can be created without a SportSettingModel instance, unlike the
     * inner classes of SportModel.
     */
    public static class RDataBean {
        private int SportGoal;
        /**
         * Unit is an int code whose values are not interpreted anywhere in this class.
         */
        private int Unit;
        /**
         * The three switches default to false until set.
         */
        private boolean VoiceBroadcast;
        private boolean ScreenDisplay;
        private boolean LockScreenDisplay;

        public boolean isScreenDisplay() {
            return ScreenDisplay;
        }

        public void setScreenDisplay(boolean ScreenDisplay) {
            this.ScreenDisplay = ScreenDisplay;
        }

        public boolean isLockScreenDisplay() {
            return LockScreenDisplay;
        }

        public void setLockScreenDisplay(boolean LockScreenDisplay) {
            this.LockScreenDisplay = LockScreenDisplay;
        }

        public int getUnit() {
            return Unit;
        }

        public void setUnit(int Unit) {
            this.Unit = Unit;
        }

        public boolean isVoiceBroadcast() {
            return VoiceBroadcast;
        }

        public void setVoiceBroadcast(boolean VoiceBroadcast) {
            this.VoiceBroadcast = VoiceBroadcast;
        }

        public int getSportGoal() {
            return SportGoal;
        }

        public void setSportGoal(int SportGoal) {
            this.SportGoal = SportGoal;
        }
    }
}
