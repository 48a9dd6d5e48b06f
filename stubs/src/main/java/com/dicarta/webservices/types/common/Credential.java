// Stand-in for Credential of the DiCarta contract web services client
// (com.dicarta.webservices.types.common), which no registry serves: a plain bean with the members
// this code uses.
package com.dicarta.webservices.types.common;

public class Credential {

    private SharedSecretCredential sharedSecret;

    public SharedSecretCredential getSharedSecret() {
        return sharedSecret;
    }

    public void setSharedSecret(SharedSecretCredential sharedSecret) {
        this.sharedSecret = sharedSecret;
    }
}
