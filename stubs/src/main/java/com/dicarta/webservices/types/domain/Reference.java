// Stand-in for Reference of the DiCarta contract web services client
// (com.dicarta.webservices.types.domain), which no registry serves: a plain bean with the members
// this code uses.
package com.dicarta.webservices.types.domain;

public class Reference {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
