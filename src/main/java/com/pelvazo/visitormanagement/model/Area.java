package com.pelvazo.visitormanagement.model;

import java.io.Serializable;

/** An area of the site; destinations is the count the portal sends. */
public class Area implements Serializable {
    /**
     * destinations is a count from the portal, not the size of any list held here.
     */
    public int id, destinations;
    public String name;

    /**
     * The no-argument constructor and setters let a parser fill fields one at a time.
     */
    public Area() {}
    public Area(int id, String name) { this.id = id; this.name = name; }

    public void setId(int id) { this.id = id; }
    public void setName(String name) { this.name = name; }
    public void setDestinations(int destinations) { this.destinations = destinations; }
}
