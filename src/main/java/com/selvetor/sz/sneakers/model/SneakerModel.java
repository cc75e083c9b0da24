/*
 * Holds the most recently stored payload of each response type in one shared object reached
 * through getInstance. Callers store a parsed RDataBean or OutDoorSport with a setter, and other
 * code reads it back with the matching getter, so the object acts as an in-memory store that lasts
 * as long as the class stays loaded. Nothing is copied: getters return the same object that was
 * set, and each getter returns null until its setter has been called.
 */
package com.selvetor.sz.sneakers.model;

import com.selvetor.sz.sneakers.bean.SportSettingModel;

public class SneakerModel {
    /**
     * Set on the first getInstance call and kept from then on.
     */
    private static SneakerModel Instance;
    private GsonStepData.RDataBean stepData;

    private GsonStepHistoryDetail.RDataBean stepHistoryDetail;

    private GsonDeviceWatchDetail.RDataBean deviceWatchDetail;
    private GsonSportHistory.OutDoorSport outDoorSport;
    private GsonSportLocationHistory.RDataBean sportLocationHistory;

    /**
     * Payload of SportSettingModel, a type from the bean package; stored and returned by reference
     * like the others.
     */
    private SportSettingModel.RDataBean sportSettingData;
    /**
     * A second sport-history shape, kept apart from outDoorSport so both response formats can be
     * held at the same time.
     */
    private GsonSportHistory2.RDataBean outDoorSport2;

    /**
     * Returns the same object on every call after the first; the first call also runs the
     * constructor, which calls releaseIssue.
     */
    public static SneakerModel getInstance() {
        if (Instance == null) {
            Instance = new SneakerModel();
        }
        return Instance;
    }

    /**
     * Protected rather than private, so subclasses or code in the same package can build extra
     * instances that getInstance never returns.
     */
    protected SneakerModel() {
        releaseIssue();
    }

    /**
     * Private and called only from the constructor; it sets six payload fields to null and leaves
     * outDoorSport2 at its default null.
     */
    private void releaseIssue() {
        stepData = null;
        stepHistoryDetail = null;
        deviceWatchDetail = null;
        outDoorSport = null;
        sportLocationHistory = null;
        sportSettingData = null;
    }

    public GsonStepData.RDataBean getStepData() {
        return stepData;
    }

    public void setStepData(GsonStepData.RDataBean data) {
        stepData = data;
    }

    public GsonStepHistoryDetail.RDataBean getStepHistoryDetail() {
        return stepHistoryDetail;
    }

    public void setSportSettingData(SportSettingModel.RDataBean sportSettingData) {
        this.sportSettingData = sportSettingData;
    }

    public SportSettingModel.RDataBean getSportSettingData() {
        return sportSettingData;
    }

    public void setStepHistoryDetail(GsonStepHistoryDetail.RDataBean rDataBean) {
        stepHistoryDetail = rDataBean;
    }

    public GsonDeviceWatchDetail.RDataBean getDeviceWatchDetail() {
        return deviceWatchDetail;
    }

    public void setDeviceWatchDetail(GsonDeviceWatchDetail.RDataBean deviceWatchDetail) {
        this.deviceWatchDetail = deviceWatchDetail;
    }

    public GsonSportHistory.OutDoorSport getOutDoorSport() {
        return outDoorSport;
    }

    public GsonSportHistory2.RDataBean getOutDoorSport2() {
        return outDoorSport2;
    }

    public void setOutDoorSport(GsonSportHistory.OutDoorSport outDoorSport) {
        this.outDoorSport = outDoorSport;
    }

    public void setOutDoorSport2(GsonSportHistory2.RDataBean outDoorSport2) {
        this.outDoorSport2 = outDoorSport2;
    }

    public GsonSportLocationHistory.RDataBean getSportLocationHistory() {
        return sportLocationHistory;
    }

    public void setSportLocationHistory(GsonSportLocationHistory.RDataBean sportLocationHistory) {
        this.sportLocationHistory = sportLocationHistory;
    }
}
