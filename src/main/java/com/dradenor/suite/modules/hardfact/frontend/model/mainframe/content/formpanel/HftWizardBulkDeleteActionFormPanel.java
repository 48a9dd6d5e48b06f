/*
 * Configures a wizard form panel for bulk-deleting hard facts. onInit binds a delete DTO and gives
 * it to the bulk action processor, and onInstantiation narrows the chosen objects to hard facts
 * not yet flagged deleted. executeBulkAction then passes that processor to the background
 * scheduler, so onInit must have run first.
 */
package com.dradenor.suite.modules.hardfact.frontend.model.mainframe.content.formpanel;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.hardfact.domain.HardFact;
import com.dradenor.suite.modules.hardfact.domain.bulk.HftBulkDeleteActionDTO;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardBulkActionFormPanel;

import java.util.HashSet;
import java.util.Set;

public class HftWizardBulkDeleteActionFormPanel extends
		WorkflowWizardBulkActionFormPanel<HftBulkDeleteActionDTO> {
	
	@SuppressWarnings("unused")
	public HftWizardBulkDeleteActionFormPanel() {
		super();
	}
	
	@SuppressWarnings("unused")
	public HftWizardBulkDeleteActionFormPanel(final TranslatableLabel title) {
		super(title);
	}
	
	@Override
	public void onAfterInit() {
		setTitle(new TranslatableLabel("wizard.hft.bulkaction.delete.formpanel.title"));

		prepareBoxesModes();
	}
	
	@Override
	public void onInit(final HftBulkDeleteActionDTO domainObject) {
		// A null domain object is replaced by a fresh DTO, so getObject() is non-null afterwards.
		if (domainObject != null) {
			setObject(domainObject);
		} else {
			setObject(new HftBulkDeleteActionDTO());
		}

		// Sets the processor's DTO only when it has none, so a DTO that is already assigned is
		// kept.
		if(getBulkActionProcessor().getBulkDTO() == null) {
			getBulkActionProcessor().setBulkDTO(getObject());
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onInstantiation(Set bulkObjects) {
        Set proceededBulkObjects = new HashSet();
        
        // Keeps only HardFact instances whose delete flag is unset. For example, two hard facts,
        // one of them flagged, plus one other object leave a single element. An empty input passes
        // on an empty set.
        for(Object object : bulkObjects) {
        	 if (object instanceof HardFact && !((HardFact) object).isDeleteFlag()) {
                 proceededBulkObjects.add(object);
             }
        }
        
        super.onInstantiation(proceededBulkObjects);
    }

	@Override
	public IEntity getEntity() {
		IEntity entity = MetadataUtil.getStaticEntityByClass(HardFact.class);
		// Throws a NullPointerException at once if no static entity is found for HardFact.
		Preconditions.checkNotNull(entity);
		return entity;
	}
	
	@Override
	public void executeBulkAction() {
		// Hands the shared processor to the background scheduler under a fixed task name.
		getBackgroundActionSchedulerService().runBackgroundActionScheduledTask("customJobForBulkDeleteHardfacts", getBulkActionProcessor());
	}
}
