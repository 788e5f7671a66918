package com.store.trolley.Data;

/**
 * TwoCategories holds a pair of categories
 */
public class TwoCategories {

    public Category firstCategory;
    public Category secondCategory;

    /**
     * Both references are stored as given; neither is checked for null.
     */
    public TwoCategories(Category first, Category second){
        this.firstCategory = first;
        this.secondCategory = second;
    }

}
