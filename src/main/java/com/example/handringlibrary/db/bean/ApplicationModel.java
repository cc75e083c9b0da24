/*
 * Pairs rType and rMessage with an ApplicationStatus payload of three boolean flags, QQ, WX and
 * WB, each read through an is-getter. ApplicationStatus is an inner class, so a new instance needs
 * an enclosing ApplicationModel.
 */
package com.example.handringlibrary.db.bean;

public class ApplicationModel {

    private int rType;
    private String rMessage;
    /**
     * Stays null until setrData is called; callers must check it before reading the flags.
     */
    private ApplicationStatus rData;

    public int getrType() {
        return rType;
    }

    public void setrType(int rType) {
        this.rType = rType;
    }

    public String getrMessage() {
        return rMessage;
    }

    public void setrMessage(String rMessage) {
        this.rMessage = rMessage;
    }

    public ApplicationStatus getrData() {
        return rData;
    }

    public void setrData(ApplicationStatus rData) {
        this.rData = rData;
    }

    public class ApplicationStatus {

        private boolean QQ;
        private boolean WX;
        private boolean WB;

        public boolean isQQ() {
            return QQ;
        }

        public void setQQ(boolean QQ) {
            this.QQ = QQ;
        }

        public boolean isWX() {
            return WX;
        }

        public void setWX(boolean WX) {
            this.WX = WX;
        }

        public boolean isWB() {
            return WB;
        }

        public void setWB(boolean WB) {
            this.WB = WB;
        }
    }
}
