/*
 * Stand-in for Tangram's GroupBasicAdapter (com.tmall.wireless.tangram, not served by Maven Central):
 * the RecyclerView adapter of the page. It keeps the cards (groups) in order and shows each cell of a
 * card as one row, made from the view class registered for the cell's type and told of its cell
 * through ITangramViewLifeCycle; a banner card is one row that pages through its cells.
 */
package com.tmall.wireless.tangram.core.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tmall.wireless.tangram.dataparser.concrete.Card;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupBasicAdapter extends RecyclerView.Adapter<GroupBasicAdapter.CellHolder> {
    private static final int TYPE_BANNER = -1;
    private static final int TYPE_UNKNOWN = -2;

    private final Context context;
    private final Map<String, Class<? extends View>> viewClasses;
    private final List<String> typeNames = new ArrayList<>();
    private final List<Card> groups = new ArrayList<>();
    /** One entry a row: a BaseCell, or a banner Card. */
    private final List<Object> rows = new ArrayList<>();

    public GroupBasicAdapter(Context context, Map<String, Class<? extends View>> viewClasses) {
        this.context = context;
        this.viewClasses = viewClasses;
        typeNames.addAll(viewClasses.keySet());
    }

    public List<Card> getGroups() {
        return groups;
    }

    public void setGroups(List<Card> cards) {
        groups.clear();
        groups.addAll(cards);
        rows.clear();
        for (Card card : groups) {
            if (card.isBanner()) {
                rows.add(card);
            } else {
                rows.addAll(card.getCells());
            }
        }
        notifyDataSetChanged();
    }

    /** The row of the first cell of the type (a banner card counts as one row), or -1. */
    public int findFirstPositionOfCell(String type) {
        for (int i = 0; i < rows.size(); i++) {
            Object row = rows.get(i);
            if (row instanceof BaseCell && type.equals(((BaseCell) row).stringType)) return i;
            if (row instanceof Card) {
                if (type.equals(((Card) row).stringType)) return i;
                for (BaseCell cell : ((Card) row).getCells()) {
                    if (type.equals(cell.stringType)) return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object row = rows.get(position);
        if (row instanceof Card) return TYPE_BANNER;
        int index = typeNames.indexOf(((BaseCell) row).stringType);
        return index < 0 ? TYPE_UNKNOWN : index;
    }

    @Override
    public CellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_BANNER) {
            view = new BannerLayout(context, this);
        } else if (viewType == TYPE_UNKNOWN) {
            view = new View(context);
        } else {
            view = createCellView(typeNames.get(viewType));
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                viewType == TYPE_UNKNOWN ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CellHolder(view);
    }

    @Override
    public void onBindViewHolder(CellHolder holder, int position) {
        unbind(holder);
        Object row = rows.get(position);
        if (row instanceof Card) {
            ((BannerLayout) holder.itemView).setCard((Card) row);
        } else {
            holder.cell = (BaseCell) row;
            bindCell(holder.itemView, holder.cell);
        }
    }

    @Override
    public void onViewRecycled(CellHolder holder) {
        unbind(holder);
    }

    private void unbind(CellHolder holder) {
        if (holder.cell != null) {
            unbindCell(holder.itemView, holder.cell);
            holder.cell = null;
        }
    }

    /** A new view of the class registered for the type (a plain empty view for a type never registered). */
    View createCellView(String type) {
        Class<? extends View> viewClass = viewClasses.get(type);
        if (viewClass == null) return new View(context);
        try {
            return viewClass.getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make the view of cell type " + type, e);
        }
    }

    static void bindCell(View view, BaseCell cell) {
        if (view instanceof ITangramViewLifeCycle) {
            ((ITangramViewLifeCycle) view).cellInited(cell);
            ((ITangramViewLifeCycle) view).postBindView(cell);
        }
    }

    static void unbindCell(View view, BaseCell cell) {
        if (view instanceof ITangramViewLifeCycle) {
            ((ITangramViewLifeCycle) view).postUnBindView(cell);
        }
    }

    public static class CellHolder extends RecyclerView.ViewHolder {
        BaseCell cell;

        CellHolder(View itemView) {
            super(itemView);
        }
    }
}
