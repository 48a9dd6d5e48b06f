/*
 * Bean with one text property. @Configurable lets Spring configure even instances made with new,
 * using the testComponent definition.
 */
package com.dradenor.suite.common.integrationtest.aspectj;

import org.springframework.beans.factory.annotation.Configurable;

@Configurable("testComponent")
public class Component {

    String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
