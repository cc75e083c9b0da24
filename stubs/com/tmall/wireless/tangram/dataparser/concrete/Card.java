/*
 * Stand-in for Tangram's Card (com.tmall.wireless.tangram, not served by Maven Central): one group of the
 * page. A "container-..." object of the data is a card of its "items"; any other object is a card of
 * that one cell. Its id is the object's "id".
 */
package com.tmall.wireless.tangram.dataparser.concrete;

import com.tmall.wireless.tangram.structure.BaseCell;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Card {
    public final String stringType;
    public final String id;
    public final JSONObject style;
    private final List<BaseCell> cells = new ArrayList<>();

    public Card(String type, String id, JSONObject style) {
        this.stringType = type;
        this.id = id;
        this.style = style == null ? new JSONObject() : style;
    }

    public List<BaseCell> getCells() {
        return cells;
    }

    /** The first cell whose id is the given one, or null. */
    public BaseCell getCellById(String id) {
        for (BaseCell cell : cells) {
            if (cell.id != null && cell.id.equals(id)) return cell;
        }
        return null;
    }

    /** A banner card is shown as one scrolling row; every other card shows its cells one under another. */
    public boolean isBanner() {
        return "container-banner".equals(stringType);
    }

    /** The cards of a data array, in order. */
    public static List<Card> parse(org.json.JSONArray data) {
        List<Card> cards = new ArrayList<>();
        if (data == null) return cards;
        for (int i = 0; i < data.length(); i++) {
            JSONObject object = data.optJSONObject(i);
            if (object == null) continue;
            String type = object.optString("type");
            String id = object.has("id") ? String.valueOf(object.opt("id")) : null;
            if (type.startsWith("container-")) {
                Card card = new Card(type, id, object.optJSONObject("style"));
                org.json.JSONArray items = object.optJSONArray("items");
                if (items != null) {
                    for (int j = 0; j < items.length(); j++) {
                        JSONObject item = items.optJSONObject(j);
                        if (item != null) card.cells.add(new BaseCell(item.optString("type"), item));
                    }
                }
                cards.add(card);
            } else {
                Card card = new Card("container-oneColumn", id, object.optJSONObject("style"));
                card.cells.add(new BaseCell(type, object));
                cards.add(card);
            }
        }
        return cards;
    }
}
