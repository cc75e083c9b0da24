/*
 * Holds a three-level response: a status code and message in rType and rMessage, a list of titled
 * groups in rData, and in each group a List of priced entries. Every member is a plain field with
 * a getter and setter, so callers read it top-down from getRData through getList to the ListBean
 * fields. Only the innermost ListBean implements Serializable, so a single entry can be passed
 * where Serializable is required while the outer objects cannot.
 */
package selvetor.sz.mainfun.entity;

import java.io.Serializable;
import java.util.List;

public class CellPhoneBean {

    private int rType;
    private String rMessage;
    /**
     * Stays null until setRData is called; getRData returns the stored list itself, with no copy
     * or null check.
     */
    private List<RDataBean> rData;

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

    public List<RDataBean> getRData() {
        return rData;
    }

    public void setRData(List<RDataBean> rData) {
        this.rData = rData;
    }

    public static class RDataBean {

        private String Title;
        /**
         * Inside RDataBean, List in a type position still names java.util.List, but in an
         * expression such as List.size() the simple name resolves to this field, because Java
         * prefers a variable over a type when a name is ambiguous.
         */
        private List<ListBean> List;

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public List<ListBean> getList() {
            return List;
        }

        public void setList(List<ListBean> List) {
            this.List = List;
        }

        public static class ListBean implements Serializable {

            private String SourceKey;
            private String Name;
            /**
             * OrigPrice is an int while Price is a double, so arithmetic between them widens
             * OrigPrice to double: OrigPrice 100 and Price 79.9 give a difference of about 20.1.
             */
            private int OrigPrice;
            private double Price;
            private int Duration;
            private String Economize;
            private String Remark;
            private String Risk_Plan_Code;

            private int Rechargelevel;
            private int RechargeInsurance;

            public String getSourceKey() {
                return SourceKey;
            }

            public void setSourceKey(String sourceKey) {
                SourceKey = sourceKey;
            }

            public int getRechargelevel() {
                return Rechargelevel;
            }

            public void setRechargelevel(int rechargelevel) {
                Rechargelevel = rechargelevel;
            }

            public int getRechargeInsurance() {
                return RechargeInsurance;
            }

            public void setRechargeInsurance(int rechargeInsurance) {
                RechargeInsurance = rechargeInsurance;
            }

            public String getRisk_Plan_Code() {
                return Risk_Plan_Code;
            }

            public void setRisk_Plan_Code(String risk_Plan_Code) {
                Risk_Plan_Code = risk_Plan_Code;
            }

            /**
             * Declared after several accessors, HasInsurance is an ordinary field that defaults to
             * false; its getter is getHasInsurance rather than an is-prefixed name.
             */
            private boolean HasInsurance;

            public boolean getHasInsurance() {
                return HasInsurance;
            }

            public void setHasInsurance(boolean hasInsurance) {
                HasInsurance = hasInsurance;
            }

            public int getDuration() {
                return Duration;
            }

            public void setDuration(int duration) {
                Duration = duration;
            }

            public String getName() {
                return Name;
            }

            public void setName(String name) {
                Name = name;
            }

            public int getOrigPrice() {
                return OrigPrice;
            }

            public void setOrigPrice(int origPrice) {
                OrigPrice = origPrice;
            }

            public double getPrice() {
                return Price;
            }

            public void setPrice(double price) {
                Price = price;
            }

            public String getEconomize() {
                return Economize;
            }

            public void setEconomize(String economize) {
                Economize = economize;
            }

            public String getRemark() {
                return Remark;
            }

            public void setRemark(String remark) {
                Remark = remark;
            }
        }
    }
}
