/*
 * Has no setters and no constructor arguments, so title and value stay null unless something fills
 * them reflectively, as a JSON parser would.
 */
package selvetor.sz.mainfun.entity;

import java.io.Serializable;

/**
 * One row of the withdrawal screen's notes (WithdrawalsActivity): a title and its value.
 */
public class Withdrawals implements Serializable {
    private String title;
    private String value;

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
