/*
 * Serializable object that exposes a string code through a getter and a setter.
 */
package com.dradenor.suite.kernel.domain;

import java.io.Serializable;

public interface IUniqueCode extends Serializable {
	String getCode();

    void setCode(String code);
}
