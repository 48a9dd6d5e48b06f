/*
 * Builds the single and multi select controls for strategic importance objects. The single select
 * is bound through a PropertyModel to this factory's modelObject field, so the factory instance
 * holds the current selection for as long as the control uses it. The multi select wraps the given
 * collection in a grid with supplier, organization, category, status and score columns, whose
 * captions share one prefix.
 */
package com.dradenor.suite.modules.sti.frontend.controls.factory;

import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.followup.frontend.FollowupDomainObjectSelectAbstractFactory;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.sti.frontend.controls.select.multi.CStiStrategicImportanceMultiSelectImpl;
import com.dradenor.suite.modules.sti.frontend.controls.select.single.CStiStrategicImportanceSingleSelect;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import java.util.Collection;

import org.apache.wicket.model.PropertyModel;

/**
 * Factory for creation of strategic importance single and multi select controls.
 * 
 */
public class CStiStrategicImportanceMultiSingleSelectFactory implements FollowupDomainObjectSelectAbstractFactory {

    private static final String CODE = "code";
    private static final String TITLE = "title";
    /**
     * Property paths into StrategicImportance used as grid columns; the dotted paths reach the
     * name of each scoped supplier, organization and material group.
     */
    private static final String SUPPLIER = "scopeSuppliers.name";
    private static final String ORGANIZATION = "scopeOrganizations.name";
    private static final String CATEGORY = "scopeMaterialGroups.name";
    private static final String STATUS = "status";
    private static final String RESULT = "score";
    /**
     * Given to PrefixCaptionMapper for the grid column captions, and used whole, trailing dot
     * included, as the single select's label key.
     */
    private static final String PREFIX = "tableColumn.strategicImportance.";

    // The model for single select.
    private IDomainObject modelObject;

    /** @return The model for single select. */
    public IDomainObject getModelObject() {
        // Wicket's PropertyModel finds this value by the property name "modelObject", so renaming
        // the field or its accessors breaks the single select's binding.
        return modelObject;
    }

    /** @param modelObject The model for single select. */
    public void setModelObject(final IDomainObject modelObject) {
        // Called by the PropertyModel when the single select writes a new selection back.
        this.modelObject = modelObject;
    }

    /**
     * @see com.dradenor.suite.modules.followup.frontend.FollowupDomainObjectSelectAbstractFactory#getSingleSelectControl(com.dradenor.suite.kernel.domain.IDomainObject)
     * 
     */
    public CEntitySingleSelect getSingleSelectControl(final IDomainObject modelObject) {
        // Stored even when null and replacing any earlier object, so one factory instance serves
        // one single select at a time.
        this.modelObject = modelObject;
        final CEntitySingleSelect singleSelect = new CStiStrategicImportanceSingleSelect();

        // With a null object, the control keeps its own default model instead of being bound to
        // this factory.
        if (modelObject != null) {
            singleSelect.setModel(new PropertyModel(this, "modelObject"));
        }
        singleSelect.setLabelKey(PREFIX);

        return singleSelect;
    }

    /**
     * @see com.dradenor.suite.modules.followup.frontend.FollowupDomainObjectSelectAbstractFactory#getMultiSelectControl(java.util.Collection)
     * 
     */
    public CEntityMultiSelect getMultiSelectControl(final Collection<? extends IDomainObject> objectsCollection) {
        // The columns appear in the order supplier, organization, category, status, score, and
        // each caption comes from the prefix mapper.
        PermittableDomainObjectCollectionGrid<StrategicImportance> collectionGrid =
            new PermittableDomainObjectCollectionGrid<StrategicImportance>(new String[] {SUPPLIER, ORGANIZATION,
                CATEGORY, STATUS, RESULT}, (Collection<StrategicImportance>) objectsCollection,
                new PrefixCaptionMapper(PREFIX), StrategicImportance.class);
        // The grid of the given objects becomes the content of the multi select.
        return new CStiStrategicImportanceMultiSelectImpl(collectionGrid);
    }
}
