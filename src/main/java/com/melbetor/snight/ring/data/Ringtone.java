/*
 * Mutable holder that pairs an integer id with a name; a new instance starts with id 0 and an
 * empty name.
 */
package com.melbetor.snight.ring.data;

public class Ringtone {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Ringtone() {
        setId(0);
        setName("");
    }
}
