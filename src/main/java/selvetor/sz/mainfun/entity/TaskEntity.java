/*
 * Serializable record of one task: id, name, key, growth value and status, with defaults of -1,
 * "", 0 and 0.
 */
package selvetor.sz.mainfun.entity;

import java.io.Serializable;

public class TaskEntity implements Serializable {
    private int TaskId = -1;
    private String TaskName = "";
    /**
     * Per the comment, 0 hides the value and a positive number shows it with a plus sign, so 5
     * shows as +5. The setter accepts negative values as well.
     */
    private int GrowValue = 0;//0 不显示，>0显示+号
    /**
     * The default 0 is the first listed status, so a fresh task reads as in progress.
     */
    private int Status = 0;//0，进行中,1编辑，2已经完成,3领取
    private String TaskKey = "";


    public String getTaskKey() {
        return TaskKey;
    }

    public void setTaskKey(String taskKey) {
        TaskKey = taskKey;
    }

    public int getTaskId() {
        return TaskId;
    }

    public void setTaskId(int taskId) {
        TaskId = taskId;
    }

    public String getTaskName() {
        return TaskName;
    }

    public void setTaskName(String taskName) {
        TaskName = taskName;
    }

    public int getGrowValue() {
        return GrowValue;
    }

    public void setGrowValue(int growValue) {
        GrowValue = growValue;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }
}
