/*
 * Typed response model with three levels: the outer object carries rType, rMessage and an
 * rDataList; rDataList holds Receive groups, each a Date string with its ReceiveList entries; each
 * entry has a RevDate, a Level string and two counts. Field names are capitalised to match the
 * keys of the sample JSON, so a name-based JSON mapper can fill them; renaming a field breaks that
 * match.
 */
package com.selvetor.sz.blesdk.entity;

import java.util.ArrayList;

public class ReceiveDetailsModel {

    /**
     * rType : 0
     * rMessage :
     * rData : {"List":[{"Date":"2017/6/1","List":[{"RevDate":"2017/5/31 16:08:16","Level":"20","LevelCount":1,"TotalCount":1},{"RevDate":"2017/5/31 16:10:01","Level":"27","LevelCount":1,"TotalCount":1},{"RevDate":"2017/5/31 17:08:46","Level":"23","LevelCount":1,"TotalCount":1},{"RevDate":"2017/5/31 17:33:39","Level":"17","LevelCount":1,"TotalCount":1},{"RevDate":"2017/5/31 17:50:44","Level":"21","LevelCount":1,"TotalCount":1},{"RevDate":"2017/5/31 17:53:07","Level":"19","LevelCount":1,"TotalCount":1},{"RevDate":"2017/5/31 18:01:27","Level":"24","LevelCount":1,"TotalCount":1},{"RevDate":"2017/5/31 19:54:54","Level":"18","LevelCount":1,"TotalCount":4}]}]}
     */

    private int rType;
    private String rMessage;
    /**
     * Typed as the nested rDataList, unlike ReturnVo where rData is a plain string; rType here has
     * no isSuccess helper, so callers compare it themselves.
     */
    private rDataList rData;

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

    public rDataList getrData() {
        return rData;
    }

    public void setrData(rDataList rData) {
        this.rData = rData;
    }

    /**
     * A non-static inner class, so code outside needs an outer instance to create one, written as
     * model.new rDataList().
     */
    public class rDataList {
        /**
         * List : [{"Date":"2017/6/1","List":[{"RevDate":"2017/5/31 16:08:16","Level":"20","LevelCount":1,"TotalCount":1},{"RevDate":"2017/5/31 16:10:01","Level":"27","LevelCount":1,"TotalCount":1},{"RevDate":"2017/5/31 17:08:46","Level":"23","LevelCount":1,"TotalCount":1},{"RevDate":"2017/5/31 17:33:39","Level":"17","LevelCount":1,"TotalCount":1},{"RevDate":"2017/5/31 17:50:44","Level":"21","LevelCount":1,"TotalCount":1},{"RevDate":"2017/5/31 17:53:07","Level":"19","LevelCount":1,"TotalCount":1},{"RevDate":"2017/5/31 18:01:27","Level":"24","LevelCount":1,"TotalCount":1},{"RevDate":"2017/5/31 19:54:54","Level":"18","LevelCount":1,"TotalCount":4}]}]
         */

        private ArrayList<Receive> List;

        /**
         * Returns the stored list itself, not a copy, so changes made through it alter this
         * object; null until set.
         */
        public ArrayList<Receive> getList() {
            return List;
        }

        public void setList(ArrayList<Receive> list) {
            List = list;
        }
    }

    /**
     * One group of entries under a single Date string; also non-static, so it needs an outer
     * ReceiveDetailsModel to be created.
     */
    public class Receive {
        /**
         * Date : 2017/6/1
         * List : [{"RevDate":"2017/5/31 16:08:16","Level":"20","LevelCount":1,"TotalCount":1},{"RevDate":"2017/5/31 16:10:01","Level":"27","LevelCount":1,"TotalCount":1},{"RevDate":"2017/5/31 17:08:46","Level":"23","LevelCount":1,"TotalCount":1},{"RevDate":"2017/5/31 17:33:39","Level":"17","LevelCount":1,"TotalCount":1},{"RevDate":"2017/5/31 17:50:44","Level":"21","LevelCount":1,"TotalCount":1},{"RevDate":"2017/5/31 17:53:07","Level":"19","LevelCount":1,"TotalCount":1},{"RevDate":"2017/5/31 18:01:27","Level":"24","LevelCount":1,"TotalCount":1},{"RevDate":"2017/5/31 19:54:54","Level":"18","LevelCount":1,"TotalCount":4}]
         */

        private String Date;
        private ArrayList<ReceiveList> List;

        public String getDate() {
            return Date;
        }

        public void setDate(String date) {
            Date = date;
        }

        public ArrayList<ReceiveList> getList() {
            return List;
        }

        public void setList(ArrayList<ReceiveList> list) {
            List = list;
        }
    }

    /**
     * Despite its name, one record within a group rather than a list.
     */
    public class ReceiveList {
        /**
         * RevDate : 2017/5/31 16:08:16
         * Level : 20
         * LevelCount : 1
         * TotalCount : 1
         */

        private String RevDate;
        /**
         * Arrives as a string, such as 20 in the sample, so numeric use needs Integer.parseInt,
         * which throws NumberFormatException on non-digit text.
         */
        private String Level;
        private int LevelCount;
        /**
         * LevelCount and TotalCount are ints defaulting to 0; no relation between them is enforced
         * here.
         */
        private int TotalCount;

        public String getRevDate() {
            return RevDate;
        }

        public void setRevDate(String revDate) {
            RevDate = revDate;
        }

        public String getLevel() {
            return Level;
        }

        public void setLevel(String level) {
            Level = level;
        }

        public int getLevelCount() {
            return LevelCount;
        }

        public void setLevelCount(int levelCount) {
            LevelCount = levelCount;
        }

        public int getTotalCount() {
            return TotalCount;
        }

        public void setTotalCount(int totalCount) {
            TotalCount = totalCount;
        }
    }
}
