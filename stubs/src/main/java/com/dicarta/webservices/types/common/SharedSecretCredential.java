// Stand-in for SharedSecretCredential of the DiCarta contract web services client
// (com.dicarta.webservices.types.common), which no registry serves: a plain bean with the members
// this code uses.
package com.dicarta.webservices.types.common;

public class SharedSecretCredential {

    private String algorithm;
    private String date;
    private String host;
    private String source;
    private String token;

    public String getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
