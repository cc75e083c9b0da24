/*
 * Stand-in for Tangram's TangramEngine (com.tmall.wireless.tangram, Alibaba's Tangram/vlayout, which Maven
 * Central does not serve): it turns the page's JSON array into cards of cells and shows them in the
 * RecyclerView it is bound to, one row a cell, one under another (see GroupBasicAdapter), each row made
 * from the view class registered for the cell's type.
 */
package com.tmall.wireless.tangram;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tmall.wireless.tangram.core.adapter.GroupBasicAdapter;
import com.tmall.wireless.tangram.dataparser.concrete.Card;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class TangramEngine {
    private final Context context;
    private final GroupBasicAdapter adapter;
    private RecyclerView recyclerView;

    TangramEngine(Context context, Map<String, Class<? extends View>> viewClasses) {
        this.context = context;
        this.adapter = new GroupBasicAdapter(context, viewClasses);
    }

    public void bindView(RecyclerView view) {
        recyclerView = view;
        view.setLayoutManager(new LinearLayoutManager(context));
        view.setAdapter(adapter);
    }

    /** Shows the cards of the array in place of all before. */
    public void setData(JSONArray data) {
        adapter.setGroups(Card.parse(data));
    }

    /** Puts the cards of the array in place of the card at the position (nothing happens for a position out of range). */
    public void replaceData(int position, JSONArray data) {
        List<Card> groups = new ArrayList<>(adapter.getGroups());
        if (position < 0 || position >= groups.size()) return;
        groups.remove(position);
        groups.addAll(position, Card.parse(data));
        adapter.setGroups(groups);
    }

    /** The first card whose id is the given one, or null. */
    public Card getCardById(String id) {
        for (Card card : adapter.getGroups()) {
            if (card.id != null && card.id.equals(id)) return card;
        }
        return null;
    }

    public GroupBasicAdapter getGroupBasicAdapter() {
        return adapter;
    }

    public int findFirstPositionOfCell(String type) {
        return adapter.findFirstPositionOfCell(type);
    }

    /** Lets go of the RecyclerView; its rows are unbound from their cells. */
    public void destroy() {
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
    }
}
