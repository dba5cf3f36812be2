/*
 * One day slot of a reward tab: its fixed 1-based number, a special flag and the items it grants.
 */
package com.dorvitra.data;

import java.util.ArrayList;
import java.util.List;

public class RewardDayData {

    private final int day;
    private boolean special;
    private List<RewardItemData> items = new ArrayList<>();

    public RewardDayData(int day) {
        this.day     = day;
        // Days 7, 14, 21 and 28 start special; day 35 does not.
        this.special = (day == 7 || day == 14 || day == 21 || day == 28);
    }

    public int                getDay()      { return day;     }
    public boolean            isSpecial()   { return special; }
    public List<RewardItemData> getItems()  { return items;   }

    public void setSpecial(boolean v)                    { special = v;           }
    /**
     * Copies the list, so later edits to the caller's list don't reach this day.
     */
    public void setItems(List<RewardItemData> i)         { items = new ArrayList<>(i); }
    public boolean isConfigured()                        { return !items.isEmpty(); }
}
