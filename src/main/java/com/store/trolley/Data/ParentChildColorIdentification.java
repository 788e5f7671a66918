/*
 * Pairs a parent_id string with an int color_id; the constructor sets both and the setters can
 * change them later.
 */
package com.store.trolley.Data;

public class ParentChildColorIdentification {

    String parent_id;
    int color_id;

    public int getColor_id() {
        return color_id;
    }

    public void setColor_id(int color_id) {
        this.color_id = color_id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public ParentChildColorIdentification(String parent_id,int color_id){
        this.parent_id = parent_id;
        this.color_id = color_id;
    }
}
