/*
 * Has the same rType, rMessage and rData shape as several other beans here, with a CallPhone
 * payload of three boolean flags and one int, LDYCSC. CallPhone is an inner class and needs an
 * enclosing CallPhoneBean to be created.
 */
package com.example.handringlibrary.db.bean;

public class CallPhoneBean {

    private int rType;
    private String rMessage;
    private CallPhone rData;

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

    public CallPhone getrData() {
        return rData;
    }

    public void setrData(CallPhone rData) {
        this.rData = rData;
    }

    public class CallPhone {

        private boolean LDTX;
        private boolean LDXSLXR;
        private boolean LDYCTX;
        /**
         * Returned as stored, so zero stays zero here, whereas HandRingModel.HandRing.getLDYCSC
         * reports a stored zero as 3.
         */
        private int LDYCSC;

        public boolean isLDTX() {
            return LDTX;
        }

        public void setLDTX(boolean LDTX) {
            this.LDTX = LDTX;
        }

        public boolean isLDXSLXR() {
            return LDXSLXR;
        }

        public void setLDXSLXR(boolean LDXSLXR) {
            this.LDXSLXR = LDXSLXR;
        }

        public boolean isLDYCTX() {
            return LDYCTX;
        }

        public void setLDYCTX(boolean LDYCTX) {
            this.LDYCTX = LDYCTX;
        }

        public int getLDYCSC() {
            return LDYCSC;
        }

        public void setLDYCSC(int LDYCSC) {
            this.LDYCSC = LDYCSC;
        }
    }
}
