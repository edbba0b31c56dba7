/*
 * A plain holder for a title and a description string, filled through setters and read back
 * through getters.
 */
package com.brirefen.jaalidekho.Model;

public class ArchitectModel {
    private String title, desc;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
