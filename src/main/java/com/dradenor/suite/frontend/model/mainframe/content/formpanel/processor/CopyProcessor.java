package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.kernel.object.IdClassPair;

/**
 * Copy form panel processor.
 */
public interface CopyProcessor extends ICreatingProcessor {
	/**
	 * Opens new copy form panel
	 * 
	 * @param idClassPair IdClassPair
	 * @param uniqueCode String
	 * @return IDomainObjectFormPanel
	 */
	IDomainObjectFormPanel process(IdClassPair idClassPair, String uniqueCode);
}
