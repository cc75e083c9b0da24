/*
 * A month of step history: a month label to be formatted, and the daily records that
 * StepHistoryAdapter shows in a nested list.
 */
package com.selvetor.sz.step.model;

import java.util.ArrayList;
import java.util.List;

public class HistoryStepListModel {
    private String StepMonth;
    /**
     * Starts as an empty list, so getHistory returns non-null unless setHistory is given null.
     */
    private List<HistoryStepItemModel> History =  new ArrayList<>();

    public String getStepMonth() {
        return StepMonth;
    }

    public void setStepMonth(String stepMonth) {
        StepMonth = stepMonth;
    }

    public List<HistoryStepItemModel> getHistory() {
        return History;
    }

    public void setHistory(List<HistoryStepItemModel> history) {
        History = history;
    }
}
