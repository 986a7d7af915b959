/*
 * Id and name of one category, read-only after parsing.
 */
package cz.lanlalin.pixelmate.model.entity;

public class Category {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
