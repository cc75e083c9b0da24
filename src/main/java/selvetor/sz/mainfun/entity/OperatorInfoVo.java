/*
 * Serializable list of operator entries, each with a Brand, Mnc, IP, Port, Apn, user name,
 * password and a boolean check flag.
 */
package selvetor.sz.mainfun.entity;

import java.io.Serializable;
import java.util.List;

public class OperatorInfoVo implements Serializable {
    private List<OperatorVo> List;

    public List<OperatorVo> getList() {
        return List;
    }

    public void setList(List<OperatorVo> list) {
        List = list;
    }

    /**
     * Also implements Serializable because serializing the outer object writes every element of
     * the list, and a non-serializable element would make it throw NotSerializableException.
     */
    public static class OperatorVo implements Serializable {
        /**
         * Reads the isCheck field; the accessor pair isCheck and setCheck follows the usual
         * boolean bean naming for a property called check.
         */
        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        private String Brand;
        private String Mnc;
        private String IP;
        /**
         * Port is a string, so no numeric range is enforced here, and a caller that needs a number
         * must parse it.
         */
        private String Port;
        private String Apn;
        private String UserName;
        private String Password;
        private boolean isCheck;

        public String getBrand() {
            return Brand;
        }

        public void setBrand(String brand) {
            Brand = brand;
        }

        public String getMnc() {
            return Mnc;
        }

        public void setMnc(String mnc) {
            Mnc = mnc;
        }

        public String getIP() {
            return IP;
        }

        public void setIP(String IP) {
            this.IP = IP;
        }

        public String getPort() {
            return Port;
        }

        public void setPort(String port) {
            Port = port;
        }

        public String getApn() {
            return Apn;
        }

        public void setApn(String apn) {
            Apn = apn;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String userName) {
            UserName = userName;
        }

        public String getPassword() {
            return Password;
        }

        public void setPassword(String password) {
            Password = password;
        }
    }
}
