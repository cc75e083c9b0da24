/*
 * Single shared holder created on first use by getInstance, keeping the latest StepData.Step and
 * GsonStepHistoryDetail.RDataBean so that every caller of getInstance sees the same values.
 */
package com.example.handringlibrary.db.bean;

public class HandRingStepModel {

    private static HandRingStepModel Instance;

    protected HandRingStepModel() {
        releaseIssue();
    }

    private void releaseIssue() {

        this.stepData = null;

    }

    /**
     * The first call creates the instance; later calls return that same object, whose fields keep
     * whatever was last set.
     */
    public static HandRingStepModel getInstance() {
        if (Instance == null) {
            Instance = new HandRingStepModel();
        }
        return Instance;

    }

    private StepData.Step stepData;

    public StepData.Step getStepData() {
        return stepData;
    }

    public void setStepData(StepData.Step stepData) {
        this.stepData = stepData;
    }

    private GsonStepHistoryDetail.RDataBean stepHistoryDetail;

    public GsonStepHistoryDetail.RDataBean getStepHistoryDetail() {
        return stepHistoryDetail;
    }

    public void setStepHistoryDetail(GsonStepHistoryDetail.RDataBean stepHistoryDetail) {
        this.stepHistoryDetail = stepHistoryDetail;
    }
}
