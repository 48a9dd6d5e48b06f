/*
 * Multi-select of historizable object pointers that, when opened, shows the first slice of each
 * selected pointer in the form panel named after that slice's entity, not the pointer itself. Both
 * constructors call setOpenSliceCommand after the superclass has run, replacing any open command
 * set during construction. createGrid supplies a historizable permittable grid wrapped in
 * SortableCollectionGridWrapper.
 */
package com.dradenor.suite.frontend.controls.select.multi;

import com.dradenor.suite.frontend.controls.select.open.OpenSelectedEntitiesCommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.FormPanelNameStrategy;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.HistorizableMultiSelectionModalPanel;
import com.dradenor.suite.frontend.utils.OpenableActionUtil;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.components.grid.simple.HistorizablePermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.model.components.grid.simple.ICollectionGrid;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.model.components.grid.simple.SortableCollectionGridWrapper;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.List;

public class CHistorizableMultiSelectImpl<E extends IHistorizableObjectPointer, FMP extends HistorizableMultiSelectionModalPanel<E>> extends CPermittableEntityMultiSelectImpl<E, FMP> {

    public CHistorizableMultiSelectImpl(String wicketId, String[] fieldNames, ICaptionMapper captionMapper, String modalPanelBeanName, String entityIconName, Class<? extends IHistorizable> domainObjectClass) {
        super(wicketId, fieldNames, captionMapper, modalPanelBeanName, entityIconName, domainObjectClass);
        setOpenSliceCommand();
    }

    public CHistorizableMultiSelectImpl(String wicketId, String modalPanelBeanName, HistorizablePermittableDomainObjectCollectionGrid grid, String entityIconName) {
        // Cast only to match the parameter type of the superclass constructor.
        super(wicketId, modalPanelBeanName, (PermittableDomainObjectCollectionGrid) grid, entityIconName);
        setOpenSliceCommand();
    }

    private void setOpenSliceCommand() {
        setOnOpenCommand(new OpenSelectedEntitiesCommand<E>(new IValueHolder<List<E>>() {

            @Override
            public List<E> getValue() {
                return getSelectedValues();
            }
        }) {

            @Override
            public IMFormPanel getFormPanel() {
                return ControlUtility.findFormPanel(CHistorizableMultiSelectImpl.this);
            }

            @Override
            protected void processSelectedValue(E selectedEntity) {
                // Takes the first element of getSlices(); an empty collection throws
                // NoSuchElementException here, before the null check, which catches only a null
                // first element.
                IDomainObject slice = (IDomainObject) selectedEntity.getSlices().iterator().next();
                if (slice == null) {
                    throw new IllegalArgumentException("Slice is null");
                }

                // A missing or non-domain form panel opens nothing; the target panel name comes
                // from FormPanelNameStrategy applied to the slice's entity name.
                if (getFormPanel() != null && getFormPanel() instanceof IDomainObjectFormPanel) {
                    OpenableActionUtil.openObject((IDomainObjectFormPanel) getFormPanel(), FormPanelNameStrategy.getFormPanelName(slice.getEntityName()), slice.toIdClassPair());
                }
            }
        });
    }

    @Override
    protected ICollectionGrid<E> createGrid(String fieldNames[], ICaptionMapper captionMapper) {
        return new SortableCollectionGridWrapper(new HistorizablePermittableDomainObjectCollectionGrid(fieldNames, captionMapper));
    }
}
