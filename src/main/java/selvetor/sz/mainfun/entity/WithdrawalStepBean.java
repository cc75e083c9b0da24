/*
 * An immutable row for a multi-type list. getItemType, required by MultiItemEntity, returns the
 * itemType given to the constructor, and the list adapter uses it to choose the row's layout; type
 * carries the separate status code.
 */
package selvetor.sz.mainfun.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 提现进度的一步：条目类型 (1 已完成 / 2 进行中)、时间、内容和状态类型 (100 成功 / 200 失败 / 300 默认)
 */
public class WithdrawalStepBean implements MultiItemEntity {

    private int itemType;
    private String time;
    private String content;
    private int type;

    public WithdrawalStepBean(int itemType, String time, String content, int type) {
        this.itemType = itemType;
        this.time = time;
        this.content = content;
        this.type = type;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }
}
