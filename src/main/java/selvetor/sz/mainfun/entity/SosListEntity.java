/*
 * Serializable list wrapper for SOS contact rows; SosRequestEntity also uses its row type as the
 * element type of SosList. The outer list and every inner field start non-null, so callers can add
 * rows and read fields without null checks unless a setter is given null.
 */
package selvetor.sz.mainfun.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//S01联系人
public class SosListEntity implements Serializable {
    /**
     * Public and filled with an empty ArrayList at construction, so code may add to it directly.
     * Reassigning it to null removes that guarantee.
     */
    public List<SosEntity> rData = new ArrayList<>();

    /**
     * Static nested, so rows can be created without an outer instance, as SosRequestEntity's list
     * needs.
     */
    public static class SosEntity implements Serializable {

        /**
         * Id starts at 0 and the strings at "", so a new row has empty fields rather than null
         * ones. The setters do not guard against null.
         */
        private int Id = 0;//自动累加ID
        private String Tsn = "";//终端号码
        private String CountryCode = "";//国家代号
        private String CountryName = "";//国家名称
        private String SOSPhone = "";//SOS求救号码
        private String SOSName = "";//SOS求救名称
        private String AddPhoneNum = "";
        private String AddDate = "";//添加时间
        private String ModiftyDate = "";//修改时间

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        public String getTsn() {
            return Tsn;
        }

        public void setTsn(String tsn) {
            Tsn = tsn;
        }

        public String getCountryCode() {
            return CountryCode;
        }

        public void setCountryCode(String countryCode) {
            CountryCode = countryCode;
        }

        public String getCountryName() {
            return CountryName;
        }

        public void setCountryName(String countryName) {
            CountryName = countryName;
        }

        public String getSOSPhone() {
            return SOSPhone;
        }

        public void setSOSPhone(String SOSPhone) {
            this.SOSPhone = SOSPhone;
        }

        public String getSOSName() {
            return SOSName;
        }

        public void setSOSName(String SOSName) {
            this.SOSName = SOSName;
        }

        public String getAddPhoneNum() {
            return AddPhoneNum;
        }

        public void setAddPhoneNum(String addPhoneNum) {
            AddPhoneNum = addPhoneNum;
        }

        public String getAddDate() {
            return AddDate;
        }

        public void setAddDate(String addDate) {
            AddDate = addDate;
        }

        public String getModiftyDate() {
            return ModiftyDate;
        }

        public void setModiftyDate(String modiftyDate) {
            ModiftyDate = modiftyDate;
        }
    }
}
