// Stand-in for DateRange of the DiCarta contract web services client
// (com.dicarta.webservices.types.domain), which no registry serves: a plain bean with the members
// this code uses.
package com.dicarta.webservices.types.domain;

import java.util.Date;

public class DateRange {

    private Date endDate;

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
