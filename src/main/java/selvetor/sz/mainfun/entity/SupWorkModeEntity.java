/*
 * Serializable holder of work-mode options with an int range. It keeps two independent option
 * lists: the public data list, and the private List reached through getList/setList. Filling one
 * leaves the other empty.
 */
package selvetor.sz.mainfun.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SupWorkModeEntity implements Serializable {

    public List<SupWorkMode> data = new ArrayList<>();
    private List<SupWorkMode> List=new ArrayList<>();
    private int Min=0;
    /**
     * The defaults give a range of 0 to Integer.MAX_VALUE until set. Nothing here checks that Min
     * <= Max.
     */
    private int Max=Integer.MAX_VALUE;


    public int getMin() {
        return Min;
    }

    public void setMin(int min) {
        Min = min;
    }

    public int getMax() {
        return Max;
    }

    public void setMax(int max) {
        Max = max;
    }

    public List<SupWorkMode> getList() {
        return List;
    }

    public void setList(List<SupWorkMode> list) {
        List = list;
    }

    /**
     * One option: Text and Value start null and Selected starts false until set.
     */
    public static class SupWorkMode implements Serializable {

        private String Text;
        private String Value;

        public boolean getSelected() {
            return Selected;
        }

        public void setSelected(boolean selected) {
            Selected = selected;
        }

        private boolean Selected;

        public String getText() {
            return Text;
        }

        public void setText(String text) {
            this.Text = text;
        }

        public String getValue() {
            return Value;
        }

        public void setValue(String value) {
            this.Value = value;
        }
    }
}
