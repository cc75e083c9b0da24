/*
 * Serializable named list of string maps. Value is public and also has accessors; it starts as an
 * empty list, and setValue can replace it with any list, including null.
 */
package selvetor.sz.mainfun.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TraceEntity implements Serializable {

    private String Name = "";
    public List<HashMap<String, String>> Value = new ArrayList<>();

    public TraceEntity() {
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public List<HashMap<String, String>> getValue() {
        return Value;
    }

    public void setValue(List<HashMap<String, String>> Value) {
        this.Value = Value;
    }
}
