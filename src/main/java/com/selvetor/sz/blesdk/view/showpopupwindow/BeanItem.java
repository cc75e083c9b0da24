/*
 * Plain holder for one popup row: three texts shown as given, plus the chosen count.
 */
package com.selvetor.sz.blesdk.view.showpopupwindow;

/**
 * One row of the price level popup: level name, price and audience texts, and how many the user
 * chose.
 */
public class BeanItem {

    private String level;
    private String price;
    private String number;
    /**
     * Starts at 0; nothing in this class limits its range.
     */
    private int chooiceNumber;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getChooiceNumber() {
        return chooiceNumber;
    }

    public void setChooiceNumber(int chooiceNumber) {
        this.chooiceNumber = chooiceNumber;
    }
}
