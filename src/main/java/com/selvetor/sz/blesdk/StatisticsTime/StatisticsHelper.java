/*
 * Measures elapsed time from a stored start stamp and keeps a running total. One lazily created
 * instance is shared. The start stamp is a static field that initStatistics or refrshTime set to
 * now and resetTime clears to 0. interval_Time takes its start time as an argument instead of
 * reading that field.
 */
package com.selvetor.sz.blesdk.StatisticsTime;

public class StatisticsHelper {
    public static StatisticsHelper instance;
    public static long init_time;
    public long total_time = 0;

    public static StatisticsHelper getInstance(){
        if (instance == null){
            instance = new StatisticsHelper();
        }
        return instance;
    }

    public void initStatistics(){
        init_time = System.currentTimeMillis();
    }

    public void resetTime(){
        init_time = 0;
    }

    public long getInitTime(){
        return init_time;
    }

    public void refrshTime(){
        init_time = System.currentTimeMillis();
    }


    /**
     * Type 1, 2 or 3 selects seconds, minutes or hours, using integer division. For example, a
     * start 150000 ms ago with type 2 gives 150000 / 60000 = "2". A start time of 0 returns null.
     */
    public String interval_Time(long init_time,int type){
        int divisor = 0;
        if (type == 1){
            divisor = 1000;
        }else if (type == 2){
            divisor = 60000;
        }else if (type == 3){
            divisor = 3600000;
        }
        if (init_time != 0){
            long interval_time = System.currentTimeMillis() - init_time;
            return interval_time /divisor+"";
        }
        return null;
    }

    public String getTotal_time() {
        return total_time + "";
    }

    /**
     * Adds to the total rather than replacing it, so repeated calls accumulate.
     */
    public void setTotal_time(long time_interval) {
        this.total_time += (time_interval );
    }
}
