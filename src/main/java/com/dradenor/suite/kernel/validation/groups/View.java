package com.dradenor.suite.kernel.validation.groups;

import javax.validation.groups.Default;

/**
 * Base validation group, extends the default group.
 */
public interface View extends Default {

}
