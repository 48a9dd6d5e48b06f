/*
 * Builds a subtab listing all versions of the box's historized object in a grid that cannot be
 * sorted, and can open a selected version in its own tab. initControlContainer loads the full
 * object, points the injected data source at all rows that share its historization pointer and
 * orders them by id. It then adds a cell representer that labels empty validTo cells using the ids
 * returned by findNotReleasedSlices. setDataSource must have been called before the container is
 * built, and subclasses name the grid columns.
 */
package com.dradenor.suite.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.datasource.IDataSource;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.datasource.filter.IDataSourceFilter;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.FormPanelNameStrategy;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.OpenProcessor;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.order.PropertyHibernateDataSourceOrder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DefaultHibernateDataSourceColumn;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DSGridRow;
import com.dradenor.suite.view.model.components.grid.datasource.DefaultDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;
import com.dradenor.suite.view.model.components.tab.IMTabContainer;
import com.dradenor.suite.view.utils.captionmapper.MetadataCaptionMapper;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

/**
 * dto subtab history
 *
 * @param <R> the reference type of the displayed object
 */
public abstract class DtoBaseHistoryBox<R extends IReference> extends DtoAbstractInjectedBox<R> {

    /**
     * data source
     */
    protected IDataSource dataSource;

    /**
     * default support open history doc
     */
    protected boolean supportOpen = true;

    /**
     * Looked up by reference class in initControlContainer to get the Loader that turns the box's
     * reference into the full historized object.
     */
    @Autowired
    private NServiceRegister serviceRegister;

    /**
     * initialize that box.
     *
     * @param title the title.
     */
    protected DtoBaseHistoryBox(final TranslatableLabel title) {
        super(title);
    }

    /**
     * Empty constructor
     */
    protected DtoBaseHistoryBox() {
    }

    /**
     * @param dataSource data source
     */
    @Required
    public void setDataSource(final IDataSource dataSource) {
        // This check runs only with assertions enabled; otherwise a null is stored and
        // initControlContainer fails later when it sets the order on it.
        assert (dataSource != null);
        this.dataSource = dataSource;
    }

    /**
     * @return list column grid visible
     */
    protected List<IDSGridColumn> getVisibleGridColumns() {
        // Each name from getGridVisibleColumns serves as both the grid column identifier and the
        // data source column, in the subclass's order.
        final List<IDSGridColumn> visibleGridColumns = new ArrayList<IDSGridColumn>();
        for (final String attributeName : getGridVisibleColumns()) {
            visibleGridColumns.add(new DefaultDSGridColumn(attributeName, new DefaultHibernateDataSourceColumn(attributeName)));
        }
        return visibleGridColumns;
    }

    /**
     * Initializes the control container of this box.
     */
    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void initControlContainer() {
        setTitle(new TranslatableLabel(getEntityFormattedLabel("subtab.%s.oldVersions")));

        // The reference carries only class and id, so the object is loaded to reach its history
        // description, whose pointer drives both the grid filter and findNotReleasedSlices.
        final IHistorizable object = ((Loader<IHistorizable>) serviceRegister.getService(getObject().getReferenceClass(),
                Loader.class)).load(getObject().getId());

        final CMSingleColumnLayout<CMControl> controlsContainer = (CMSingleColumnLayout) new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        final CMAutoControlsContainer nestedContainer = new CTransparentLayoutImpl();
        controlsContainer.addControl(nestedContainer);

        // The grid reads the shared dataSource field, which is why the order below is set on the
        // data source itself rather than on the grid.
        final DSGrid grid = new DSGrid(false, null, dataSource);
        grid.setPresentationDataMode(DSGrid.PresentationMode.FILTER_BASE);

        final List<IDSGridColumn> visibleGridColumns = getVisibleGridColumns();

        grid.setVisibleColumns(visibleGridColumns);

        // The order is on the entity id column and is set before refresh so the first load already
        // uses it.
        final PropertyHibernateDataSourceOrder datasourceOrder = new PropertyHibernateDataSourceOrder(new DefaultHibernateDataSourceColumn(
                getEntityFormattedLabel("%s#id")), false);
        dataSource.setOrder(datasourceOrder);

        // Only rows whose historization pointer id equals the loaded object's are shown; with
        // pointer id 42, every version whose pointer is 42 appears and nothing else.
        grid.setFilterItems(Arrays.asList(new IDataSourceFilter[]{new PropertyHibernateDataSourceFilter(getEntityFormattedLabel("%s#historyDescription.historizableObjectPointer#id"),
                Condition.EQUALS, object.getHistoryDescription().getHistorizableObjectPointer().getId())}));

        grid.setCaptionMapper(new MetadataCaptionMapper());

        // Refresh comes after columns, order, filter and caption mapper are in place, so the first
        // load reflects all of them.
        grid.refresh();

        grid.setSortable(false);

        // Computed once per build and captured by the evaluator, so a version released afterwards
        // keeps its label until the container is built again.
        final List<Long> notReleasedSlices = findNotReleasedSlices(object);
        grid.getRepresentersRegistry().add(new CellRepresenter(new ICellAspectsEvaluator() {
            @Override
            public void evaluate(final ICellData analyzableObject, final IMAspectsStore targetStore) {
                // Only cells of the validTo column whose value is null or an empty string get a
                // replacement text; filled cells keep their data.
                if (analyzableObject.getColumn().getColumnIdentifier().contains("#historyDescription.validTo")
                        && (analyzableObject.getCell().getObject() == null || "".equals(analyzableObject.getCell().getObject()))) {
                    targetStore.add(new TransformativeAspect(new ITransformation() {

                        @Override
                        public String transform(final String initialData) {
                            // The incoming text is ignored. With unreleased ids [7], row 7 with an
                            // empty validTo shows the current-version text and row 5 shows the
                            // last-released text.
                            if (notReleasedSlices.contains((((IdEntity) analyzableObject.getRow().getObject())).getId())) {
                                return WicketUtility.getInstance().getTranslation("previousVersionsGrid.cell.value.currentVersion");
                            }
                            return WicketUtility.getInstance().getTranslation("previousVersionsGrid.cell.value.lastReleased");
                        }
                    }));
                }

            }
        }));

        // With supportOpen false the grid gets no open command and rows cannot be opened from this
        // box.
        if (supportOpen) {
            final ICommand openCommand = new ICommand() {

                @SuppressWarnings({"unchecked", "rawtypes"})
                @Override
                public void execute() {
                    // A null selection opens nothing; each selected row is opened in turn.
                    if (grid.getSelectedRows() != null) {
                        for (final DSGridRow curRow : grid.getSelectedRows()) {

                            // A fresh open processor is created for every row, bound to the main
                            // frame of this box's form panel.
                            final OpenProcessor openProcessor = getFormPanel().getProcessorFactory().createOpenProcessor(getFormPanel().getMainFrame());

                            final IDomainObjectFormPanel panel = openProcessor.process(
                                    ((IdEntity) curRow.getObject()).toIdClassPair(),
                                    FormPanelNameStrategy.getFormPanelName(MetadataUtil.getStaticEntityByClass(getObject().getReferenceClass()).getName()));
                            // If the processor hands back this box's own form panel, no tab is
                            // moved.
                            if (panel != getFormPanel()) {
                                final IMTabContainer tabContainer = panel.getTab().getTabContainer();
                                // The opened tab is removed before indexOfTab is called, so the
                                // index is taken from the list without it and the tab lands
                                // directly after the current form panel's tab, even if it was
                                // previously to the left.
                                tabContainer.removeTab(panel.getTab());
                                tabContainer.getTabs().add(tabContainer.indexOfTab(getFormPanel().getTab()) + 1, panel.getTab());
                            }
                        }
                    }
                }

            };

            grid.addOpening(openCommand);
        }

        // The grid model is wrapped in a grid control, which goes into the transparent nested
        // layout inside the single-column container.
        final CGrid cQuestionReferencesGrid = new CGridImpl();
        cQuestionReferencesGrid.setObjectToModel(grid);
        nestedContainer.addControl(cQuestionReferencesGrid);
    }

    /**
     * @return grid columns
     */
    protected abstract List<String> getGridVisibleColumns();

    /**
     * Returns the ids of all rows of the reference class that share the object's historization
     * pointer and have no releaser; only the id is projected, so the result is a plain id list.
     */
    private List<Long> findNotReleasedSlices(final IHistorizable object) {
        final DAO dao = DAOImpl.createDAO(getObject().getReferenceClass());
        final org.hibernate.criterion.DetachedCriteria detachedCriteria = dao.getDetachedCriteria();
        detachedCriteria.add(Restrictions.eq("historyDescription.historizableObjectPointer",
                object.getHistoryDescription().getHistorizableObjectPointer()));
        detachedCriteria.add(Restrictions.isNull("releaser"));
        detachedCriteria.setProjection(Projections.id());
        return dao.findByCriteria(detachedCriteria);
    }

}
