/*
 * Both fields are plain references set by the JSON mapping or by a caller. data is the list as
 * given, so adding to it changes this page.
 */
package com.dradenor.suite.adapter.sourcing.dto;

import java.util.List;

/**
 * One page of the RFx list read as JSON from the sourcing REST service; next holds the URL of the
 * following page, if any.
 */
public class RFx {

    private List<RFxData> data;
    private String next;

    public List<RFxData> getData() {
        return data;
    }

    public void setData(List<RFxData> data) {
        this.data = data;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }
}
