/*
 * Serializable request body with a terminal number, phone number, token and a list of SOS rows,
 * all of which start non-null.
 */
package selvetor.sz.mainfun.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SosRequestEntity implements Serializable {
    public String Tsn = "";//终端号码
    public String PhoneNum = "";//添加的手机号
    public String Token = "";
    public List<SosListEntity.SosEntity> SosList = new ArrayList<>();
}
