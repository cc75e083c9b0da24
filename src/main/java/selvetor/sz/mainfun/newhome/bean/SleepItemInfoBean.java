/*
 * Pairs a sleep type code with the minute at which that stretch ends; the constructor sets both
 * plain ints, and setters can change them later.
 */
package selvetor.sz.mainfun.newhome.bean;

public class SleepItemInfoBean {
    private int SleepType;//睡眠类型
    private int EndMin;//单位：分钟

    public SleepItemInfoBean(int sleepType, int endMin) {
        SleepType = sleepType;
        EndMin = endMin;
    }

    public int getSleepType() {
        return SleepType;
    }

    public void setSleepType(int sleepType) {
        SleepType = sleepType;
    }

    public int getEndMin() {
        return EndMin;
    }

    public void setEndMin(int endMin) {
        EndMin = endMin;
    }
}
