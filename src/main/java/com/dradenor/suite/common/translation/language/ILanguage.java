/*
 * Describes a serializable language record with a numeric id, a code, a title, a boolean status
 * and a short done value.
 */
package com.dradenor.suite.common.translation.language;

import java.io.Serializable;

public interface ILanguage extends Serializable {

    Long getId();

    void setCode(String code);

    String getCode();
    
	void setTitle(String title);

	String getTitle();
	
	void setStatus(boolean status);

	boolean getStatus();

	public void setDone(short done);

	public short getDone();
    
}
