// Stand-in for Authentication of the DiCarta contract web services client
// (com.dicarta.webservices.types.common), which no registry serves: a plain bean with the members
// this code uses.
package com.dicarta.webservices.types.common;

public class Authentication {

    private Credential credential;
    private String user;

    public Credential getCredential() {
        return credential;
    }

    public void setCredential(Credential credential) {
        this.credential = credential;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
