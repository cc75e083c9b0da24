// Stand-in for com.chad.library.adapter.base.entity.IExpandable of BaseRecyclerViewAdapterHelper
// (not served by Maven Central): a list item with sub items that BaseQuickAdapter.expandAll()
// shows below it.
package com.chad.library.adapter.base.entity;

import java.util.List;

/**
 * Lacks the library's getLevel() method.
 */
public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();
}
