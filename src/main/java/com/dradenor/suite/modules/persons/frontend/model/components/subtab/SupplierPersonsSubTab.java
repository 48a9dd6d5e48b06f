/*
 * Shows, inside a supplier's sub-tab, a grid of the external persons the service returns for that
 * supplier, with code, first name, last name and account-flag columns. initControlContainer needs
 * the supplier object and the service (given through setService) to be present beforehand, and
 * fetches the list once while building. A cell representer renders the account column's Boolean as
 * a yes or no icon. Double-clicking a row and the bottom-menu "open" item both run one shared
 * command that opens each selected person in the external person form panel.
 */
package com.dradenor.suite.modules.persons.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.OpenProcessor;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;
import com.dradenor.suite.modules.persons.services.ExternalPersonService;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.model.common.icon.GeneralIcon;
import com.dradenor.suite.view.model.components.grid.GridHandler;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.representation.aspect.PresentmentTypeAspect;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;
import com.dradenor.suite.view.model.components.grid.simple.SimpleCollectionGrid;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.utils.IconsUtil;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

/**
 * SupplierPersonsSubTab: giving a list of user which are accounted with a given supplier
 *
 * @param <P>
 *            external person type
 */
public class SupplierPersonsSubTab<P extends ExternalPerson> extends AbstractDomainObjectSubTab<Supplier> {
    /**
     * Kept as a field so the open command reads the grid's current selection when it runs, not
     * when it was created.
     */
    private SimpleCollectionGrid<P> persons;
    private CGrid personsGrid;
    /**
     * Must be set through setService before initControlContainer runs.
     */
    private ExternalPersonService service;

    @Override
    protected void initControlContainer() {
        // These asserts only run with assertions enabled; otherwise a missing service fails with a
        // NullPointerException at the service call below.
        assert getObject() != null;
        assert service != null;

        CMAutoControlsContainer<CMControl> controlsContainer = (CMAutoControlsContainer) new CSingleColumnLayoutImpl();

        CMAutoControlsContainer nestedContainer = new CTransparentLayoutImpl();
        nestedContainer.setLabelKey("subtub.supplier.persons");
        controlsContainer.addControl(nestedContainer);

        // The persons list is read once here, so later changes to the supplier's persons are not
        // shown until the container is rebuilt.
        persons = new SimpleCollectionGrid(new String[]{"code", "firstName", "lastName", "hasAccount"}, service.getPersonsBySupplier(getObject()),
                new PrefixCaptionMapper("simpleTableColumn.supplier.person."));
        personsGrid = new CGridImpl();
        personsGrid.setObjectToModel(persons);
        personsGrid.setCaption(new TranslatableLabel("subtub.supplier.persons.grid"));

        persons.getRepresentersRegistry().add(new CellRepresenter(new ICellAspectsEvaluator() {

            @Override
            public void evaluate(final ICellData analyzableObject, final IMAspectsStore targetStore) {
                // Only the hasAccount column gets image presentment and the icon transformation;
                // other columns keep their default rendering.
                if ("hasAccount".equals(analyzableObject.getColumn().getColumnIdentifier())) {
                    targetStore.add(new PresentmentTypeAspect(PresentmentTypeAspect.PresentmentType.IMAGE));
                    targetStore.add(new TransformativeAspect(new ITransformation() {
                        @Override
                        public String transform(final String initialData) {
                            // TRUE gives the yes icon, FALSE the no icon, and any other value,
                            // such as null, falls through and keeps the original text.
                            if (Boolean.TRUE.equals(analyzableObject.getCell().getObject())) {
                                return IconsUtil.getIconName(GeneralIcon.YES_TRUE);
                            } else if (Boolean.FALSE.equals(analyzableObject.getCell().getObject())) {
                                return IconsUtil.getIconName(GeneralIcon.NO_FALSE);
                            }
                            return initialData;
                        }

                    }));
                }
            }
        }));

        final ICommand openCommand = new ICommand() {
            @SuppressWarnings("unchecked")
            @Override
            public void execute() {
                // A null or empty selection makes the command do nothing.
                if ((persons.getSelectedRows() != null) && (persons.getSelectedRows().size() > 0)) {
                    // Each selected row is opened separately, so selecting three persons opens
                    // three forms.
                    for (int i = 0; i < persons.getSelectedRows().size(); i++) {
                        P person = (P) ((IMGridRow) persons.getSelectedRows().get(i)).getObject();

                        // A new open processor is created for every row from the form panel's
                        // processor factory.
                        OpenProcessor openProcessor = SupplierPersonsSubTab.this.getFormPanel().getProcessorFactory().createOpenProcessor(getFormPanel().getMainFrame());
                        openProcessor.process(person.toIdClassPair(), "externalPersonFormPanel");
                    }
                }
            }
        };

        persons.setGridHandler(new GridHandler() {
            @Override
            public void onRowDblClick(final IMGridRow gridRow) {
                // The clicked row argument is ignored; the command opens whatever rows are
                // selected.
                openCommand.execute();
            }
        });

        Menu gridBottomMenu = new Menu();
        gridBottomMenu.addMenuItem(new ClickableMenuItem("grid.persons.open", openCommand, true));
        persons.setBottomMenu(gridBottomMenu);
        // The grid sits inside the labelled transparent container, which sits inside the
        // single-column layout.
        nestedContainer.addControl(personsGrid);

        // The container is installed only after every control, representer, handler and menu has
        // been attached.
        setControlContainer(controlsContainer);
    }

    public void setService(final ExternalPersonService service) {
        this.service = service;
    }
}
