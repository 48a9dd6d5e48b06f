// Stand-in for StringQueryOperator of the DiCarta contract web services client
// (com.dicarta.webservices.types.domain), which no registry serves: the one constant this code
// uses.
package com.dicarta.webservices.types.domain;

public enum StringQueryOperator {
    Equals
}
