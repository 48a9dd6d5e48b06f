/*
 * Holds one result class shown in a classification pie chart, with its id, display name, icon key
 * and a counter that callers raise once per counted classification. The chart label joins the name
 * and that count, and a static table ranks the nine known icon keys, giving callers a sort order
 * for classes.
 */
package com.dradenor.suite.modules.cla.report.generator.data.detail;

import java.util.HashMap;

public class ClaClassReportInfo {
    /**
     * Shared by all instances and filled once by the static block when the class loads; it maps an
     * icon key to its rank from 1 to 9.
     */
    static HashMap<String, Integer> class_orders = new HashMap();
    private Long class_id;
    private String class_name;
    private String class_icon;
    /**
     * Starts at 0 and changes only through increaseClass_number.
     */
    private int class_number = 0;

    public ClaClassReportInfo(Long class_id, String class_name, String class_icon) {
        this.class_id = class_id;
        this.class_name = class_name;
        this.class_icon = class_icon;
    }

    public Long getClass_id() {
        return class_id;
    }

    public void setClass_id(Long class_id) {
        this.class_id = class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getClass_icon() {
        return class_icon;
    }

    public void setClass_icon(String class_icon) {
        this.class_icon = class_icon;
    }

    public int getClass_number() {
        return class_number;
    }

    /**
     * Builds the label from the name and the current count, so a name "A" counted 3 times gives "A
     * (3)"; String.valueOf turns a null name into "null" instead of failing.
     */
    public String getClass_chartName() {
        StringBuilder sb = new StringBuilder(String.valueOf(class_name));
        sb.append(" (").append(class_number).append(")");
        return sb.toString();
    }

    public void increaseClass_number() {
        this.class_number++;
    }

    /**
     * The map holds only the nine keys below, so an unknown or null icon key returns null and
     * unboxing it to int throws a NullPointerException.
     */
    public int getOrder() {
        return class_orders.get(class_icon);
    }

    static {
        class_orders.put("NAV_UP_GREEN", 1);
        class_orders.put("NAV_UP_RIGHT_GREEN", 2);
        class_orders.put("NAV_RIGHT_GREEN", 3);

        class_orders.put("NAV_UP_RIGHT_YELLOW", 4);
        class_orders.put("NAV_RIGHT_YELLOW", 5);
        class_orders.put("NAV_DOWN_RIGHT_YELLOW", 6);

        class_orders.put("NAV_RIGHT_RED", 7);
        class_orders.put("NAV_DOWN_RIGHT_RED", 8);
        class_orders.put("NAV_DOWN_RED", 9);
    }
}
