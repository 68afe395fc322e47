/*
 * Holds one decision's tblTitle row id and category text, as DecisionDatabase.getTitles builds it.
 */
package com.RalriNor.WheelOfDecision;

public class DecisionTitle {
    long titleId;
    String category;

    public DecisionTitle(long id, String category){
        this.titleId=id;
        this.category=category;
    }
    public long getId(){
        return titleId;
    }
    public String getCategory(){
        return category;
    }
}
