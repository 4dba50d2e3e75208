/*
 * Serializable holder for a destination's id and name; area is the area's name as a string, not an
 * Area object.
 */
package com.pelvazo.visitormanagement.model;

import java.io.Serializable;

/** A destination within an area. */
public class Destination implements Serializable {
    public int id;
    public String name, area;

    public void setId(int id) { this.id = id; }
    public void setName(String name) { this.name = name; }
    public void setArea(String area) { this.area = area; }
}
