/*
 * Shows and edits the password policy, together with its list of forbidden strings, in one
 * sub-tab. The policy is fetched lazily from the injected service and cached. Every control, the
 * grid commands and the save step all work on that single cached instance. initControlContainer
 * builds a two-column layout containing a chapter of numeric, boolean and period rules bound by
 * property models. It also adds an extensible chapter holding a multi-language description and a
 * forbidden-string grid, whose new, open and delete actions change both the grid and the policy's
 * list. onSave persists the policy only when this sub-tab is the form panel's editing box.
 */
package com.dradenor.suite.modules.account.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.UIMultilanguageString;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.modules.account.domain.ForbiddenString;
import com.dradenor.suite.modules.account.domain.PasswordPolicy;
import com.dradenor.suite.modules.account.services.PasswordPolicyService;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.selectable.renderer.BooleanOptionRenderer;
import com.dradenor.suite.view.controls.base.selectable.renderer.IOptionRenderer;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CMTransparentLayout;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CMDoubleColumnsLayout;
import com.dradenor.suite.view.controls.period.CTimePeriod;
import com.dradenor.suite.view.controls.period.CTimePeriodImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageArea;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageAreaImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.simple.SimpleCollectionGrid;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.ForbiddenStringFormModalPanel;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.IMModalDialog;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.confirmation.ConfirmationDialog;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.confirmation.IConfirmationDialog;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import java.util.Arrays;

import org.apache.wicket.model.PropertyModel;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

public class PasswordPolicySubTab extends AbstractDomainObjectSubTab<PasswordPolicy> {

    /**
     * This updator is what onSave uses to persist the policy, and the Operator annotation names
     * PasswordPolicy as its type.
     */
    @Operator(PasswordPolicy.class)
    private Updator passwordPolicyUpdator;

    private PasswordPolicyService passwordPolicyService;

    /**
     * The policy is cached on the first getPasswordPolicy call. Models and commands go through the
     * getter, so they all share this one instance.
     */
    private PasswordPolicy passwordPolicy;

    public PasswordPolicySubTab() {
        super(new TranslatableLabel("subtab.passwordPolicy"));
    }

    /**
     * Queries the service once and returns the cached object on every later call. If the service
     * returns null, nothing is cached and the next call queries again. passwordPolicyService must
     * already be set, because it is dereferenced here.
     */
    public PasswordPolicy getPasswordPolicy() {
        if (passwordPolicy == null) {
            passwordPolicy = passwordPolicyService.findPasswordPolicy();
        }
        return passwordPolicy;
    }

    @Override
    protected void initControlContainer() {
        CMSingleColumnLayout singleColumnLayout = (CMSingleColumnLayout) new CSingleColumnLayoutImpl();
        setControlContainer(singleColumnLayout);
        CMTransparentLayout transparentLayout = new CTransparentLayoutImpl();
        singleColumnLayout.addControl(transparentLayout);
        CMDoubleColumnsLayout controlsContainer = (CMDoubleColumnsLayout) new CDoubleColumnsLayoutImpl();
        transparentLayout.addControl(controlsContainer);
        CMChapter cpChapter = (CMChapter) new CChapterImpl();
        controlsContainer.addControl(cpChapter);
        CTextField minLength = new CTextFieldImpl();
        // Each PropertyModel is bound to the cached policy, so values typed into these fields land
        // in the same instance that onSave hands to the updator.
        minLength.setModel(new PropertyModel(getPasswordPolicy(), "minLength"));
        minLength.setLabelKey("formPanel.passwordPolicy.minLength");
        cpChapter.addControl(minLength);
        CTextField minNumberOfSpecialChar = new CTextFieldImpl();
        minNumberOfSpecialChar.setModel(new PropertyModel(getPasswordPolicy(), "minNumberOfSpecialChar"));
        minNumberOfSpecialChar.setLabelKey("formPanel.passwordPolicy.minNumberOfSpecialChar");
        cpChapter.addControl(minNumberOfSpecialChar);
        CTextField minNumberOfLowerChar = new CTextFieldImpl();
        minNumberOfLowerChar.setModel(new PropertyModel(getPasswordPolicy(), "minNumberOfLowerChar"));
        minNumberOfLowerChar.setLabelKey("formPanel.passwordPolicy.minNumberOfLowerChar");
        cpChapter.addControl(minNumberOfLowerChar);
        CTextField minNumberOfUpperChar = new CTextFieldImpl();
        minNumberOfUpperChar.setModel(new PropertyModel(getPasswordPolicy(), "minNumberOfUpperChar"));
        minNumberOfUpperChar.setLabelKey("formPanel.passwordPolicy.minNumberOfUpperChar");
        cpChapter.addControl(minNumberOfUpperChar);
        CTextField minNumberOfDigits = new CTextFieldImpl();
        minNumberOfDigits.setModel(new PropertyModel(getPasswordPolicy(), "minNumberOfDigits"));
        minNumberOfDigits.setLabelKey("formPanel.passwordPolicy.minNumberOfDigits");
        cpChapter.addControl(minNumberOfDigits);
        // Offers only TRUE and FALSE, rendered with the login-settings yes and no keys, and leaves
        // out a null choice.
        CDropDown prohibitContainingLoginDropDown = new CDropDownImpl();
        prohibitContainingLoginDropDown.setAvailableValues(Arrays.asList(Boolean.TRUE, Boolean.FALSE));
        prohibitContainingLoginDropDown.setLabelKey("formPanel.passwordPolicy.prohibitContainingLogin");
        prohibitContainingLoginDropDown.setValueRenderer(
                (IOptionRenderer) new BooleanOptionRenderer("formPanel.loginSettings.choice.yes",
                                          "formPanel.loginSettings.choice.no"));
        prohibitContainingLoginDropDown.setAllowedNullSelection(false);
        prohibitContainingLoginDropDown.setModel(new PropertyModel(getPasswordPolicy(),
                                                                   "prohibitContainingLogin"));
        cpChapter.addControl(prohibitContainingLoginDropDown);
        CTimePeriod passwordValid = new CTimePeriodImpl();
        passwordValid.setModel(new PropertyModel(getPasswordPolicy(), "minDaysPasswordIsValid"));
        passwordValid.setLabelKey("formPanel.passwordPolicy.daysPasswordValid");
        cpChapter.addControl((CMControl) passwordValid);
        CTimePeriod warnBeforeExpire = new CTimePeriodImpl();
        warnBeforeExpire.setModel(new PropertyModel(getPasswordPolicy(), "warnBeforeExpire"));
        warnBeforeExpire.setLabelKey("formPanel.passwordPolicy.warnBeforeExpire");
        cpChapter.addControl((CMControl) warnBeforeExpire);
        CTextField minNumberOfDifferences = new CTextFieldImpl();
        minNumberOfDifferences.setModel(new PropertyModel(getPasswordPolicy(),
                                                          "minNumberOfDifferences"));
        minNumberOfDifferences.setLabelKey("formPanel.passwordPolicy.minNumberOfDifferences");
        cpChapter.addControl(minNumberOfDifferences);
        controlsContainer.addControl(new CSeparatorImpl());
        // The extensible chapter holds the two wide controls, the description and the
        // forbidden-string grid.
        CMExtensibleControlsChapter spChapter = (CMExtensibleControlsChapter) new CExtensibleControlsChapterImpl();
        controlsContainer.addControl(spChapter);
        // remove empty multi-language localized description if no policy added
        if ((getPasswordPolicy() != null) && (getPasswordPolicy().getDescription() != null)
                && (getPasswordPolicy().getMinLength() == null)) {
            getPasswordPolicy().getDescription().clearTranslations();
        }
        // The area is created for UIMultilanguageString values and bound to the policy's
        // description. WIDE lets it span the chapter.
        final CSmartMultiLanguageArea description = new CSmartMultiLanguageAreaImpl(
                UIMultilanguageString.class);
        description.setLabelKey("formPanel.passwordPolicy.descriptionChapter");
        description.setModel(new PropertyModel(getPasswordPolicy(), "description"));
        spChapter.addControl((CMControl) description, CMChapter.ControlViewMode.WIDE);
        // The grid has the single column "forbidden", whose caption is looked up under the
        // tableColumn.forbiddenString. prefix.
        final SimpleCollectionGrid forbiddenStringGrid = new SimpleCollectionGrid(
                new String[]{"forbidden"},
                new PrefixCaptionMapper("tableColumn.forbiddenString."));
        // Rows are copied from the policy's list only once, here, and a null list leaves the grid
        // empty. After that, the commands below keep grid and list in step by changing both.
        if (getPasswordPolicy().getForbiddenString() != null) {
            for (ForbiddenString forbiddenString : getPasswordPolicy().getForbiddenString()) {
                forbiddenStringGrid.addObject(forbiddenString);
            }
        }
        final CGrid forbiddenStringGridControl = new CGridImpl();
        forbiddenStringGridControl.setLabelKey("formPanel.passwordPolicy.forbiddenString");
        spChapter.addControl(forbiddenStringGridControl, CMChapter.ControlViewMode.WIDE);
        forbiddenStringGridControl.setObjectToModel(forbiddenStringGrid);
        // Widens the only header item, the first id, to 300.
        forbiddenStringGrid.getHeaderItem(forbiddenStringGrid.getHeaderItemIds().get(0)).setWidth(300);
        Menu gridBottomMenu = new Menu();
        forbiddenStringGrid.setBottomMenu(gridBottomMenu);
        // The new command edits a fresh ForbiddenString in a modal panel and adds it only from the
        // panel's save command, so a panel closed without saving leaves grid and policy untouched.
        // On save it adds the string to both grid and list, clears the selection and flags the
        // grid control as changed.
        gridBottomMenu.addMenuItem(new ClickableMenuItem("grid.button.new", new ICommand() {
            @Override
            public void execute() {
                final ForbiddenString currFS = new ForbiddenString();
                ForbiddenStringFormModalPanel formModalPanel = new ForbiddenStringFormModalPanel(new TranslatableLabel(
                        "modalPanel.forbiddenString.title.new"), currFS);
                formModalPanel.setOnSaveCommand(new ICommand() {
                    @Override
                    public void execute() {
                        forbiddenStringGrid.addObject(currFS);
                        getPasswordPolicy().getForbiddenString().add(currFS);
                        forbiddenStringGrid.clearSelectedRows();
                        forbiddenStringGridControl.setModelChanged(true);
                    }

                });
                formModalPanel.show(getSubTabContainer().getFormPanel());
            }
        }, false));
        // Opening acts only when a row is selected, and it opens just the first selected one. The
        // panel edits a copy, openFS, so the listed object changes only when the save command
        // copies the text back.
        forbiddenStringGrid.addOpening(new Action(new ICommand() {
            @Override
            public void execute() {
                if ((forbiddenStringGrid.getSelectedRows() != null) && (forbiddenStringGrid.getSelectedRows().size() > 0)) {
                    final ForbiddenString openFS = new ForbiddenString();
                    final ForbiddenString currFS = (ForbiddenString) forbiddenStringGrid.
                            getSelectedRows().get(0).getObject();
                    openFS.setForbidden(currFS.getForbidden());
                    ForbiddenStringFormModalPanel formModalPanel = new ForbiddenStringFormModalPanel(new TranslatableLabel(
                            "modalPanel.forbiddenString.title.edit"), openFS);
                    formModalPanel.setOnSaveCommand(new ICommand() {
                        @Override
                        public void execute() {
                            // The edit is applied only if the new text matches no listed entry.
                            // For example, with "abc" and "xyz" listed, changing "abc" to "xyz",
                            // or saving it unchanged, does nothing, while "qwe" replaces it and
                            // flags the control as changed.
                            if (!isContain(openFS.getForbidden())) {
                                forbiddenStringGrid.clearSelectedRows();
                                forbiddenStringGridControl.setModelChanged(true);
                                currFS.setForbidden(openFS.getForbidden());
                            }
                        }

                    });
                    // The panel takes the grid control's state, so its editability matches the
                    // grid's.
                    formModalPanel.setState(forbiddenStringGridControl.getState());
                    formModalPanel.show(getSubTabContainer().getFormPanel());
                }
            }
        }));
        // Delete needs a selection and then asks for confirmation. Nothing is removed until the
        // approve button runs its command.
        gridBottomMenu.addMenuItem(new ClickableMenuItem("grid.button.delete", new ICommand() {
            @Override
            public void execute() {
                if ((forbiddenStringGrid.getSelectedRows() != null) && (forbiddenStringGrid.getSelectedRows().size() > 0)) {
                    IConfirmationDialog approveModalDialog = new ConfirmationDialog(
                            "message.approveDeletion.title", "message.approveDeletion.content");
                    approveModalDialog.getApproveButton().setOnClickCommand(new ICommand() {
                        @Override
                        public void execute() {
                            // Every selected row's object is removed from the policy list and from
                            // the grid. The changed flag and the cleared selection are set
                            // afterwards, once for the whole batch.
                            for (IMGridRow plainSimpleGridRow : forbiddenStringGrid.getSelectedRows()) {
                                final ForbiddenString currFS = (ForbiddenString) plainSimpleGridRow.getObject();
                                getPasswordPolicy().getForbiddenString().remove(currFS);
                                forbiddenStringGrid.removeObject(currFS);
                            }
                            forbiddenStringGridControl.setModelChanged(true);
                            forbiddenStringGrid.clearSelectedRows();
                        }
                    });
                    // The confirmation dialog is shown through the main frame reached from the
                    // sub-tab container's form panel.
                    getSubTabContainer().getFormPanel().getMainFrame()
                            .showModalDialog((IMModalDialog) approveModalDialog);
                }
            }
        }, false));
    }

    /**
     * Spring's Required marks this setter as mandatory configuration. getPasswordPolicy relies on
     * the service being injected before the container is built.
     */
    @Required
    public void setPasswordPolicyService(PasswordPolicyService passwordPolicyService) {
        this.passwordPolicyService = passwordPolicyService;
    }

    /**
     * Scans the cached policy's list and compares each entry's forbidden text with equals, so the
     * match is exact and case-sensitive. An empty list returns false.
     */
    private boolean isContain(String fs) {
        for (ForbiddenString forbiddenString : getPasswordPolicy().getForbiddenString()) {
            if (forbiddenString.getForbidden().equals(fs)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the cached policy, which is also the object onSave passes to the updator.
     */
    @Override
    protected IDomainObject getRelatedObject() {
        return getPasswordPolicy();
    }

    /**
     * Updates only when the form panel's editing box is this sub-tab, and otherwise does nothing.
     * Transactional runs the update inside a Spring transaction when the call goes through a
     * Spring proxy.
     */
    @Override
    @Transactional
    public void onSave() {
        if (getFormPanel().getEditingBox() == this) {
            passwordPolicyUpdator.update(getRelatedObject());
        }
    }

}
