/*
 * Wraps the inherited multi-select so its grid must be a permittable domain-object grid, either
 * directly or as the delegate of a sortable wrapper. The field-based constructors let the super
 * constructor build the grid through createGrid and then unwrap it to set the domain class and the
 * ordering. Both the control's setGrid and the inner component's setGrid reject a null or
 * unsupported grid before passing it on. The inner component runs each deletion as soon as it is
 * requested.
 */
package com.dradenor.suite.frontend.controls.select.multi;

import com.google.common.collect.Ordering;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.IEntityMultiSelectionModalPanel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.view.controls.select.multi.CMultiSelect;
import com.dradenor.suite.view.controls.select.multi.CMultiSelectImpl;
import com.dradenor.suite.view.controls.select.multi.WMultiSelect;
import com.dradenor.suite.view.model.components.grid.simple.ICollectionGrid;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.model.components.grid.simple.SortableCollectionGridWrapper;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;

/**
 * Multi-select whose grid must be a PermittableDomainObjectCollectionGrid, either directly or as
 * the delegate of a SortableCollectionGridWrapper.
 */
public class CPermittableEntityMultiSelectImpl<E extends IDomainObject, FMP extends IEntityMultiSelectionModalPanel<E>> extends CEntityMultiSelectImpl<E, FMP> {

    /**
     * Takes the permittable grid as is, without a sortable wrapper, so the private getters, which
     * expect a wrapper, are not called on this path.
     */
    protected CPermittableEntityMultiSelectImpl(String wicketId, String modalPanelName, PermittableDomainObjectCollectionGrid<E> grid, String inputIconName) {
        super(wicketId, modalPanelName, grid, inputIconName);
    }

    protected CPermittableEntityMultiSelectImpl(String wicketId, String[] fieldNames, ICaptionMapper captionMapper,
            String modalPanelName, String inputIconName, Class<? extends IDomainObject> domainClass) {
        // Delegates with a null ordering.
        this(wicketId, fieldNames, captionMapper, modalPanelName, inputIconName, domainClass, null);
    }

    protected CPermittableEntityMultiSelectImpl(String wicketId, String[] fieldNames, ICaptionMapper captionMapper,
            String modalPanelName, String inputIconName, Class<? extends IDomainObject> domainClass, Ordering ordering) {
        // The super constructor builds the grid through createGrid, so the two casts below hold
        // only while createGrid returns the wrapper around a permittable grid; both steps must
        // follow the super call.
        super(wicketId, fieldNames, captionMapper, modalPanelName, inputIconName);
        getPermittableGrid().setDomainObjectClass(domainClass);
        // Ordering may be null, as passed by the six-argument constructor.
        getSortableGridWrapper().setOrdering(ordering);
    }

    /**
     * Builds the wrapper around a grid made with the given fields and caption mapper; the cast
     * getters below rely on exactly this shape.
     */
    protected ICollectionGrid<E> createGrid(String[] fields, ICaptionMapper captionMapper) {
        // Wraps the permittable grid so the private getters can unwrap it again.
        return new SortableCollectionGridWrapper(new PermittableDomainObjectCollectionGrid(fields, captionMapper));
    }

    @Override
    protected WMultiSelect<E> createWrappedComponent(String wicketId) {
        // The inner component repeats the control's grid check, so a grid set directly on the
        // component is rejected in the same way.
        return new WCustomMultiSelect<E>(wicketId) {
            @Override
            public final void setGrid(ICollectionGrid<E> grid) {
                // A null grid fails before the support check, which would otherwise call getClass
                // on null.
                if (grid == null) {
                    throw new IllegalArgumentException();
                }

                // Goes through the outer instance because the check is private to the control
                // class.
                if (!CPermittableEntityMultiSelectImpl.this.isGridSupported(grid)) {
                    throw new InfrastructureException(new TranslatableLabel("CPermittableEntityMultiSelectImpl cannot be used with grid class " + grid.getClass() + " only PermittableDomainObjectCollectionGrid is acceptable"));
                }

                super.setGrid(grid);
            }
        }.setAllowDeletionCallback(new WMultiSelect.AllowExecutionCallback() {
            // The callback runs the deletion command at once, so removing an entry needs no
            // confirmation step.
            @Override
            public void process(ICommand deletion) {
                deletion.execute();
            }
        });
    }

    @Override
    protected CMultiSelect setGrid(ICollectionGrid grid) {
        // A null grid is rejected before the support check reads its class.
        if (grid == null) {
            throw new IllegalArgumentException();
        }

        // For example, a wrapper whose delegate is a permittable grid passes, while a plain
        // collection grid throws here before the inherited setGrid is reached.
        if (!isGridSupported(grid)) {
            throw new InfrastructureException(new TranslatableLabel("CPermittableEntityMultiSelectImpl cannot be used with grid class " + grid.getClass() + " only PermittableDomainObjectCollectionGrid is acceptable"));
        }

        return super.setGrid(grid);
    }

    /**
     * Unwraps only one level of SortableCollectionGridWrapper; a wrapper nested inside another
     * wrapper is rejected. Subclasses of the permittable grid are accepted.
     */
    private boolean isGridSupported(ICollectionGrid grid) {
        // Uses the runtime class, so subclasses of the wrapper are unwrapped as well.
        if (SortableCollectionGridWrapper.class.isAssignableFrom(grid.getClass())) {
            grid = ((SortableCollectionGridWrapper) grid).getDelegateGrid();
        }

        return PermittableDomainObjectCollectionGrid.class.isAssignableFrom(grid.getClass());
    }

    /**
     * The cast holds only while the stored grid is the wrapper built by createGrid; with a grid
     * from the four-argument constructor it would fail.
     */
    private SortableCollectionGridWrapper<E> getSortableGridWrapper() {
        return (SortableCollectionGridWrapper<E>) super.getGrid();
    }

    /**
     * Relies on the wrapper's delegate being the permittable grid made in createGrid.
     */
    private PermittableDomainObjectCollectionGrid<E> getPermittableGrid() {
        return (PermittableDomainObjectCollectionGrid<E>) getSortableGridWrapper().getDelegateGrid();
    }
}
