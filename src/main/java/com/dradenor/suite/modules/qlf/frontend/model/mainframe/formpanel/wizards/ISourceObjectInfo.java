/*
 * Exposes one IInquiry through getSourceObject; each implementor decides which inquiry it returns.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards;

import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;

public interface ISourceObjectInfo {
	
	public IInquiry getSourceObject();

}
