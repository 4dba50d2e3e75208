/*
 * Serializable holder for a host's id, name, surname and email. It is built either with the full
 * constructor or with the empty one plus setters, and nothing is checked.
 */
package com.pelvazo.visitormanagement.model;

import java.io.Serializable;

/** A host a visitor can come to see. */
public class Host implements Serializable {
    public int id;
    public String name, surname, email;

    public Host() {}
    public Host(int id, String name, String surname, String email) {
        this.id = id; this.name = name; this.surname = surname; this.email = email;
    }

    public void setId(int id) { this.id = id; }
    public void setName(String name) { this.name = name; }
    public void setSurname(String surname) { this.surname = surname; }
    public void setEmail(String email) { this.email = email; }
}
