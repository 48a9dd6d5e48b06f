/*
 * Contract for view components: locale and converter lookup, chained registration of lifecycle
 * listeners, and an active-flag setter.
 */
package com.dradenor.suite.view.wicket.components.common;

import java.io.Serializable;
import java.util.Locale;

import org.apache.wicket.IConverterLocator;

public interface IComponent extends Serializable, IConverterLocator {

    Locale getLocale();

    IComponent addLifecycleListener(IComponentLifecycleListener lifecycle);
    
    void setActive(boolean active); 

}
