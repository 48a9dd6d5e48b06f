/*
 * Edits the ordered list of constituents that belong to a ComplexType through a grid with a bottom
 * menu for move up, move down, add, edit and delete. Every menu action changes the shared
 * ComplexType returned by getObject(). It then reloads the grid from getSortedConstituents() and
 * flags the grid model as changed so it is redrawn. Add and edit open a QLFConstituentModalPanel
 * whose save command does the write-back. Delete first runs validateStateRegionConstituent, which
 * throws a BusinessException while a states-only region constituent still links to the country
 * constituent being deleted.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.components.subtab.BaseHistorizableObjectBox;
import com.dradenor.suite.modules.qlf.domain.question.ComplexType;
import com.dradenor.suite.modules.qlf.domain.question.Constituent;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums.RegionSubType;
import com.dradenor.suite.modules.qlf.domain.question.enums.BusinessClass;
import com.dradenor.suite.modules.qlf.frontend.model.commands.SaveConstituentCommand;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.modalpanel.QLFConstituentModalPanel;
import com.dradenor.suite.modules.qlf.services.interfaces.ComplexTypeService;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.simple.SimpleCollectionGrid;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import javax.annotation.Nullable;

import org.springframework.beans.factory.annotation.Autowired;

public class QLFComplexTypeConstituentsSubTab extends BaseHistorizableObjectBox<ComplexType> {

    /**
     * Tells QLFConstituentModalPanel whether it is creating a new constituent or changing an
     * existing one.
     */
    public enum ConstituentEditMode {
        Add,
        Edit
    }

    /**
     * Used only to ask whether the complex type is already in use, which decides if the whole box
     * becomes read-only.
     */
    @Autowired
    ComplexTypeService complexTypeService;

    @Override
    protected void initControlContainer() {
        setTitle("qlf.subtab.complexType.constituents.title");

        final CMAutoControlsContainer<CMControl> controlsContainer = (CMAutoControlsContainer) new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        // A new, unsaved complex type is treated as unused without calling the service, so only
        // persisted types can be locked.
        final boolean isComplexTypeUsed = getObject().isNew() ? false : complexTypeService.isComplexTypeUsed(getObject());

        // Once the type is in use, the controls container is set read-only so its constituents are
        // shown but meant to be left unchanged.
        if (isComplexTypeUsed) {
            controlsContainer.setState(CControl.ControlState.READONLY);
        }
        final String[] constituentsColumns = new String[]{
                "title",
                "answerConstraint",
                "mandatory"
        };

        // The grid shows three columns whose headers come from keys prefixed with
        // "simpleTableColumn.constituent.", for example "simpleTableColumn.constituent.title".
        final SimpleCollectionGrid<Constituent> constituentSimpleCollectionGrid = new SimpleCollectionGrid<>(constituentsColumns, getObject().getSortedConstituents(),
                new PrefixCaptionMapper("simpleTableColumn.constituent."));

        final CGrid constituentGrid = new CGridImpl();
        constituentGrid.setObjectToModel(constituentSimpleCollectionGrid);

        // Ties the grid to the "constituents" property of the current complex type.
        constituentGrid.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(),
                "constituents"));


        final Menu gridBottomMenu = new Menu();
        // Moves each selected constituent up one place in the type's order. The grid is rebuilt
        // after every single move, so with two selected rows the list is reloaded twice.
        final ClickableMenuItem addMenuItem = new ClickableMenuItem("grid.constituent.up", new ICommand() {
            @Override
            public void execute() {


                // An empty or null selection makes the action do nothing.
                if (constituentSimpleCollectionGrid.getSelectedRows() != null && constituentSimpleCollectionGrid.getSelectedRows().size() > 0) {
                    for (int i = 0; i < constituentSimpleCollectionGrid.getSelectedRows().size(); i++) {
                        final Constituent constituent = (Constituent) ((IMGridRow) constituentSimpleCollectionGrid.getSelectedRows().get(i)).getObject();
                        getObject().moveUp(constituent);
                        constituentSimpleCollectionGrid.setObjectCollection(getObject().getSortedConstituents());
                        constituentGrid.setModelChanged(true);
                    }

                }

            }
        }, false);

        gridBottomMenu.addMenuItem(addMenuItem);


        // Mirrors the move-up action but calls moveDown, again reloading the grid after each
        // selected constituent.
        final ClickableMenuItem downMenuItem = new ClickableMenuItem("grid.constituent.down", new ICommand() {
            @Override
            public void execute() {

                if (constituentSimpleCollectionGrid.getSelectedRows() != null && constituentSimpleCollectionGrid.getSelectedRows().size() > 0) {
                    for (int i = 0; i < constituentSimpleCollectionGrid.getSelectedRows().size(); i++) {
                        final Constituent constituent = (Constituent) ((IMGridRow) constituentSimpleCollectionGrid.getSelectedRows().get(i)).getObject();
                        getObject().moveDown(constituent);
                        constituentSimpleCollectionGrid.setObjectCollection(getObject().getSortedConstituents());
                        constituentGrid.setModelChanged(true);
                    }

                }

            }
        }, false);

        gridBottomMenu.addMenuItem(downMenuItem);
        // Creates a blank Constituent and opens the panel in Add mode. The constituent joins the
        // complex type only if the panel runs its save command.
        final ClickableMenuItem addConstituentMenuItem = new ClickableMenuItem("grid.constituent.add", new ICommand() {
            @Override
            public void execute() {

                final Constituent constituent = new Constituent();
                final QLFConstituentModalPanel modalPanel = new QLFConstituentModalPanel(ConstituentEditMode.Add, constituent, getObject());

                modalPanel.setSaveCommand(new SaveConstituentCommand(constituent) {
                    @Override
                    public void execute() {
                        // The new constituent is attached to the type here, and the grid is then
                        // refilled from the freshly sorted list so the new row appears.
                        getObject().addConstituent(getConstituent());
                        constituentSimpleCollectionGrid.setObjectCollection(getObject().getSortedConstituents());
                        constituentGrid.setModelChanged(true);
                    }
                });
                // The panel is shown on the form panel of the enclosing sub tab. The cast requires
                // the container's parent to be an AbstractDomainObjectSubTab, or a
                // ClassCastException is thrown.
                modalPanel.show(((AbstractDomainObjectSubTab)
                        controlsContainer.getParentObject()).getSubTabContainer().getFormPanel());

            }
        }, false);
        gridBottomMenu.addMenuItem(addConstituentMenuItem);

        // Opens one Edit-mode panel for each selected row, so selecting three rows opens three
        // panels.
        final ClickableMenuItem editMenuItem = new ClickableMenuItem("grid.constituent.edit", new ICommand() {
            @Override
            public void execute() {
                if (constituentSimpleCollectionGrid.getSelectedRows() != null && constituentSimpleCollectionGrid.getSelectedRows().size() > 0) {

                    for (int i = 0; i < constituentSimpleCollectionGrid.getSelectedRows().size(); i++) {
                        final Constituent constituent = (Constituent) ((IMGridRow) constituentSimpleCollectionGrid.getSelectedRows().get(i)).getObject();
                        final QLFConstituentModalPanel modalPanel = new QLFConstituentModalPanel(ConstituentEditMode.Edit, constituent, getObject());

                        // Unlike Add, saving does not call addConstituent, because the edited
                        // constituent was taken from the type's own sorted list. Saving only
                        // reloads and redraws the grid.
                        modalPanel.setSaveCommand(new SaveConstituentCommand(constituent) {
                            @Override
                            public void execute() {
                                constituentSimpleCollectionGrid
                                        .setObjectCollection(getObject().getSortedConstituents());
                                constituentGrid.setModelChanged(true);
                            }
                        });
                        modalPanel.show(((AbstractDomainObjectSubTab)
                                controlsContainer.getParentObject()).getSubTabContainer().getFormPanel());
                    }

                }
            }
        }, false);
        gridBottomMenu.addMenuItem(editMenuItem);

        // Deletes the selected constituents one by one, in selection order.
        final ClickableMenuItem deleteMenuItem = new ClickableMenuItem("grid.constituent.delete", new ICommand() {
            @Override
            public void execute() {
                if (constituentSimpleCollectionGrid.getSelectedRows() != null && constituentSimpleCollectionGrid.getSelectedRows().size() > 0) {

                    for (int i = 0; i < constituentSimpleCollectionGrid.getSelectedRows().size(); i++) {
                        final Constituent constituent = (Constituent) ((IMGridRow) constituentSimpleCollectionGrid.getSelectedRows().get(i)).getObject();

                        // Runs before removal, so a blocked constituent is never removed. Any
                        // constituents earlier in the same selection that were already removed
                        // stay removed when the exception stops the loop.
                        validateStateRegionConstituent(constituent);

                        getObject().removeConstituent(constituent);
                        constituentSimpleCollectionGrid.setObjectCollection(getObject().getSortedConstituents());
                        constituentGrid.setModelChanged(true);
                    }

                }
            }
        }, false);

        gridBottomMenu.addMenuItem(deleteMenuItem);

        constituentSimpleCollectionGrid.setBottomMenu(gridBottomMenu);

        controlsContainer.addControl(constituentGrid);



    }


    /**
     * Validate if it is allowed to delete the specified {@link Constituent}.
     * If Constituent is linked to the AnswerConstraint of type - Region and SelectObjectSubtype - COUNTRIES_ONLY, then
     * it cannot be deleted if:
     * *) there is another Constituent with the AnswerConstraint - Region and SelectObjectSubtype - STATES_ONLY,
     * and
     * *) STATES_ONLY constituent is linked to the deleted Constituent.
     */
    private void validateStateRegionConstituent(Constituent constituent) {

        // Only constituents whose answer constraint is a QLFObjectSelection of business class
        // REGION with subtype COUNTRIES_ONLY are checked. Every other constituent passes.
        if (constituent.getAnswerConstraint() instanceof QLFObjectSelection) {
            if (BusinessClass.REGION.equals(((QLFObjectSelection) constituent.getAnswerConstraint()).getTypeOfSelectedObject()) &&
                    RegionSubType.COUNTRIES_ONLY.equals(((QLFObjectSelection) constituent.getAnswerConstraint()).getRegionSubType())) {

                //try to find another Constituent with the AnswerConstraint - Region and States subtype and it is linked with the currently deleted constituent
                final Optional<Constituent> stateConstituent = Iterables.tryFind(constituent.getComplexType().getConstituents(), new Predicate<Constituent>() {
                    @Override
                    public boolean apply(@Nullable Constituent input) {
                        if (input.getAnswerConstraint() instanceof QLFObjectSelection) {
                            final QLFObjectSelection qlfObjectSelection = (QLFObjectSelection) input.getAnswerConstraint();
                            if (BusinessClass.REGION.equals(qlfObjectSelection.getTypeOfSelectedObject()) &&
                                    RegionSubType.STATES_ONLY.equals(qlfObjectSelection.getRegionSubType())) {
                                // A states-only region constituent counts as a blocker only when
                                // its linked constituent equals the one being deleted. A
                                // states-only constituent linked elsewhere does not block.
                                return constituent.equals(qlfObjectSelection.getLinkedConstituent());
                            }
                        }
                        return false;
                    }
                });

                //exception should be thrown if a STATES_ONLY constituent linked with the deleted Constituent exists
                if (stateConstituent.isPresent()) {
                    throw new BusinessException(new TranslatableLabel("exception.qlf.answerConstraint.no.linkedCountryConstituent"));
                }
            }
        }
    }
}
