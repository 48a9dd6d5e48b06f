/*
 * A dto that gives its own code and the codes it depends on, which DtoFactory orders by.
 */
package com.dradenor.suite.modules.data.dto;

import java.util.Set;

public interface IDependent {

	String getCode();

	Set<String> getDependsOn();
}
