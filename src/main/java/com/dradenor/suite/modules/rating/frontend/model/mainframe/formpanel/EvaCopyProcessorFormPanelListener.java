/*
 * Processor listener that holds the deleted entities found before a copy. Once the copied form has
 * been instantiated, it passes them to EvaCopyUtil.processDeletedEntities. The collection
 * reference is kept as given, so later changes by the caller are seen.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.formpanel;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession.listener.impl.ProcessorListener;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.modules.rating.services.EvaCopyUtil;

import java.util.Collection;

public class EvaCopyProcessorFormPanelListener<FP extends IDomainObjectFormPanel> extends ProcessorListener<FP> {

	private Collection<IBasicEntity> deletedEntities;

	public EvaCopyProcessorFormPanelListener(Collection<IBasicEntity> deletedEntities) {
		this.deletedEntities = deletedEntities;
	}

	@Override
	public void onAfterFormInstantiation(FP formPanel) {
		// Each call passes the same stored collection again.
		EvaCopyUtil.processDeletedEntities(deletedEntities);
	}
}
