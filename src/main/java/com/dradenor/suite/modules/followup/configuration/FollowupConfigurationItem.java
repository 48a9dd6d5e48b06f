/*
 * A plain mutable bean that holds one from-to mapping read from the followup actions
 * configuration.
 */
package com.dradenor.suite.modules.followup.configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the followup actions configuration file: the business type name a followup starts
 * from and the names of the business types it may lead to.
 */
public class FollowupConfigurationItem {

    private String from;

    /**
     * Starts as an empty list, so getTo returns an empty list rather than null unless setTo is
     * given null. getTo returns the held list itself, not a copy.
     */
    private List<String> to = new ArrayList<String>();

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public List<String> getTo() {
        return to;
    }

    public void setTo(List<String> to) {
        this.to = to;
    }
}
