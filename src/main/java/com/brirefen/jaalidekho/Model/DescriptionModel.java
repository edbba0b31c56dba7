/*
 * Collects six strings: id, image, name, category name, category id and description text. It
 * offers only setters, so no getter exposes the stored values.
 */
package com.brirefen.jaalidekho.Model;

public class DescriptionModel {
    private String id, image, name, catName, catId, desc;

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
