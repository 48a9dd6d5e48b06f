// Stand-in for StringSearchCriteria of the DiCarta contract web services client
// (com.dicarta.webservices.types.domain), which no registry serves: a plain bean with the members
// this code uses.
package com.dicarta.webservices.types.domain;

public class StringSearchCriteria {

    private StringQueryOperator operation;
    private String value;

    public StringQueryOperator getOperation() {
        return operation;
    }

    public void setOperation(StringQueryOperator operation) {
        this.operation = operation;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
