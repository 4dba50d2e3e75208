/*
 * Plain holder for one category row as CategoryDao reads and writes it: id, name, icon and
 * message, with no checks on the values.
 */
package com.pelvazo.visitormanagement.model;

/**
 * A visit category, one row of the category table.
 */
public class Category {
    private int id;
    private String name, icon, message;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
