/*
 * Lists the internal persons that belong to an Organization and opens the selected ones in the
 * internal person form. initControlContainer fetches the persons once from InternalPersonService
 * for getObject(), shows them in a SimpleCollectionGrid with four columns, and renders the
 * hasAccount column as yes/no icons. One open command is shared by row double-click and the grid's
 * bottom menu. setService must be called before initControlContainer runs.
 */
package com.dradenor.suite.modules.persons.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.OpenProcessor;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.persons.domain.InternalPerson;
import com.dradenor.suite.modules.persons.services.InternalPersonService;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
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

import java.util.List;

public class OrganizationPersonsSubTab<P extends InternalPerson> extends AbstractDomainObjectSubTab<Organization> {

    private SimpleCollectionGrid<P> persons;

    private CGrid personsGrid;

    private InternalPersonService service;

    @Override
    protected void initControlContainer() {
        // These asserts are only checked when the JVM runs with assertions enabled.
        assert getObject() != null;
        assert service != null;
        // -> main container
        CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
        // -> nested container without border
        final CMAutoControlsContainer nestedContainer = new CTransparentLayoutImpl();
        // The nested container carries the section label, and the grid is added to it further
        // down.
        nestedContainer.setLabelKey("subtub.organization.persons");

        controlsContainer.addControl(nestedContainer);
        // The list is read once here; the grid does not reload it later.
        List list = service.getPersonsByOrganization(getObject());
        // -> create grid
        persons = new SimpleCollectionGrid<P>(
                new String[]{"code", "firstName", "lastName", "hasAccount"},
                list,
                new PrefixCaptionMapper("simpleTableColumn.organization.person.")
        );

        personsGrid = new CGridImpl();
        personsGrid.setObjectToModel(persons);
        personsGrid.setCaption(new TranslatableLabel("subtub.organization.persons.grid"));

        // A related object holder is set only when there is at least one person, and it uses the
        // first person with the "code" property.
        if (!list.isEmpty()) {
            personsGrid.setRelatedObjectHolder(new SimpleRelatedObjectHolder((InternalPerson) list.get(0), "code"));
        }

        // For the hasAccount column only, the cell is shown as an image. The transformation maps
        // TRUE to the yes icon name and FALSE to the no icon name. Any other value, such as null,
        // keeps the original text.
        persons.getRepresentersRegistry().add(new CellRepresenter(new ICellAspectsEvaluator() {
            @Override
            public void evaluate(ICellData analyzableObject, IMAspectsStore targetStore) {
                if ("hasAccount".equals(analyzableObject.getColumn().getColumnIdentifier())) {
                    targetStore.add(new PresentmentTypeAspect(PresentmentTypeAspect.PresentmentType.IMAGE));
                    targetStore.add(new TransformativeAspect(new ITransformation() {
                        public String transform(String initialData) {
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

        // With no selection the command returns at once. Otherwise each selected person is opened,
        // with a fresh OpenProcessor for each, so selecting three rows opens three forms.
        final ICommand openCommand = new ICommand() {
            @Override
            public void execute() {
                if ((persons.getSelectedRows() == null) || (persons.getSelectedRows().size() <= 0)) {
                    return;
                }
                for (int i = 0; i < persons.getSelectedRows().size(); i++) {
                    P person = (P) ((IMGridRow) persons.getSelectedRows().get(i)).getObject();
                    //by default we use processor for opening Internal Person with path "internalPersonFormPanel"
                    @SuppressWarnings("rawtypes")
                    OpenProcessor openProcessor = getFormPanel().getProcessorFactory()
                            .createOpenProcessor(getFormPanel().getMainFrame());
                    openProcessor.process(person.toIdClassPair(), "internalPersonFormPanel");
                }
            }
        };

        // The double-clicked row argument is ignored; the command acts on the grid's current
        // selection.
        persons.setGridHandler(new GridHandler() {
            @Override
            public void onRowDblClick(IMGridRow gridRow) {
                openCommand.execute();
            }
        });

        // create menu
        Menu gridBottomMenu = new Menu();
        gridBottomMenu.addMenuItem(new ClickableMenuItem("grid.persons.open", openCommand, true));
        persons.setBottomMenu(gridBottomMenu);

        nestedContainer.addControl(personsGrid);

        // The container is installed only after all controls, renderers and handlers are wired.
        setControlContainer(controlsContainer);
    }

    /**
     * Must be called before initControlContainer, which uses the service to load the persons.
     */
    public void setService(InternalPersonService service) {
        this.service = service;
    }
}
