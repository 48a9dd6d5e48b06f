/*
 * Builds the account section of a person editing tab: a picker for the linked account and a
 * read-only status field derived from that account. A strategy object decides how the section is
 * laid out. The choice depends on whether the edited person already has an account, and it is made
 * again after every init, open and copy. Each time the section is built, a fresh two-column
 * container is installed and the current strategy fills it. Picking an account in the picker
 * switches to the full-account strategy and rebuilds the whole section.
 */
package com.dradenor.suite.modules.persons.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.frontend.controls.select.single.CExternalAccountSingleSelectImpl;
import com.dradenor.suite.modules.account.frontend.controls.select.single.CInternalAccountSingleSelectImpl;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;

import java.util.Arrays;

import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.springframework.beans.factory.annotation.Required;

/**
 * Sub tab for any Person subtype; the edited entity comes from getObject() of the base sub tab.
 */
public class PersonAccountSubTab<P extends Person> extends AbstractBasicEntitySubTab<P> {
    
    /**
     * Layout strategy used by initControlContainer; it is null until switchPersonStrategy or a
     * value-change command sets it.
     */
    private IAccountStrategy accountStrategy;
    /**
     * Injected through setAccountFormPanelName, which Spring marks as required.
     */
    private String accountFormPanelName;
    
    /**
     * Creates instance.
     */
    public PersonAccountSubTab() {
        // The tab caption is a translation key, resolved later rather than given as fixed text.
        super(new TranslatableLabel("subtab.person.accountSubTab"));
    }
    
    /**
     * Rebuilds the section from scratch, so it can be called repeatedly. The value-change commands
     * call it again after an account is picked.
     */
    @Override
    @SuppressWarnings("unchecked") // This unchecked cast is unavoidable :-(
    protected void initControlContainer() {
        // A strategy must already be chosen; the lifecycle hooks below call switchPersonStrategy
        // before delegating to the superclass.
        assert (accountStrategy != null);

        // The raw cast adapts the layout to the generic container type the strategies expect. A
        // new instance on every call drops any controls added by an earlier build.
        final CMAutoControlsContainer<CMControl> controlsContainer 
                = (CMAutoControlsContainer) new CDoubleColumnsLayoutImpl();
        setControlContainer(controlsContainer);
        accountStrategy.initControlContainer(controlsContainer);
    }
    
    @Required
    public void setAccountFormPanelName(final String accountFormPanelName) {
        this.accountFormPanelName = accountFormPanelName;
    }
    
    /**
     * The strategy is refreshed before the superclass runs, because the person's account may
     * differ from the last time the tab was built.
     */
    @Override
    public void onAfterInit() {
        assert (getObject() != null);
        switchPersonStrategy();
        super.onAfterInit();
    }
    
    @Override
    public void onAfterOpen() {
        assert (getObject() != null);
        switchPersonStrategy();
        super.onAfterOpen();
    }
    
    @Override
    public void onAfterCopy() {
        assert (getObject() != null);
        switchPersonStrategy();
        super.onAfterCopy();
    } 
    
    /**
     * Example: a person whose getAccount() returns null gets AccountLessStrategy; once an account
     * is set and the tab is reopened or copied, AccountFullStrategy is used.
     */
    private void switchPersonStrategy() {
        if (getObject().getAccount() == null) {
            accountStrategy = new AccountLessStrategy();
        } else {
            accountStrategy = new AccountFullStrategy();
        }
    }
    
    /**
     * Layout used when the person has an account: the account chapter sits directly in the
     * two-column container.
     */
    private class AccountFullStrategy implements IAccountStrategy {
        
        /**
         * Status field created by the latest initControlContainer call on this strategy.
         */
        CDropDown<String> accountStatusDropDown;

        @Override
        public void initControlContainer(final CMAutoControlsContainer<CMControl> 
                    controlsContainer) {
            final CMChapter<CMControl> accountInformationChapter = (CMChapter) new CChapterImpl();
            controlsContainer.addControl(accountInformationChapter);

            final CEntitySingleSelect accountSingleSelect;
            // Internal persons pick from internal accounts and other persons pick from external
            // accounts.
            if (getObject().isInternal()) {
                accountSingleSelect = new CInternalAccountSingleSelectImpl();
            } else {
                accountSingleSelect = new CExternalAccountSingleSelectImpl();
            }
            // The selection is bound straight to the person's account property, so picking a value
            // changes the entity.
            accountSingleSelect.setModel(new PropertyModel(getObject(), "account"));
            accountSingleSelect.setLabelKey("formPanel.person.account");
            accountSingleSelect.addRestrictionsCriteria(new IMetaDataSource.AutoRelationRestrictionsCriteriaCallback() {
                @Override
                public Criterion createCriterion(DetachedCriteria criteria) {
                    // Reuses the "person" alias if the criteria already has one. This avoids a
                    // duplicate alias when the callback runs on a criteria that already joins it.
                    final String personAlias = CriteriaUtil.createIfNotAlreadyCreated(
                            criteria, "person", "tpers").getAlias();
                    // Only accounts whose person relation has no id are offered, meaning accounts
                    // not yet linked to a person.
                    return AdvancedRestrictions.isNull(personAlias + ".id");
                }

                public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
                    // Builder-based form of the same restriction, with the fixed alias "tpers" and
                    // join type argument 1.
                    criteriaBuilder.createCriteria("person", "tpers", 1);
                    criteriaBuilder.add(AdvancedRestrictions.isNull("tpers.id"));
                }
            });
            // Processing the change LATER defers the rebuild below instead of running it during
            // the selection event.
            accountSingleSelect.setOnValueChangedProcessingMoment(
                    OnValueChangedProcessingMoment.LATER);
            accountSingleSelect.setOnValueChangedCommand(new ICommand() {
                @Override
                public void execute() {
                    // Switches to the full-account layout and rebuilds the section. Marking the
                    // model changed flags the edit after the rebuild.
                    accountStrategy = new AccountFullStrategy();
                    PersonAccountSubTab.this.initControlContainer();
                    getControlContainer().setModelChanged(true);
                }
            });
            accountInformationChapter.addControl(accountSingleSelect);
            
            // Requests to become ACTIVE are ignored and this control is returned unchanged; every
            // other state is passed on. This keeps the status field non-editable.
            accountStatusDropDown = new CDropDownImpl<String>() {
                @Override
                public CControl<String> setState(ControlState state) {
                    if (!state.equals(ControlState.ACTIVE)) {
                        return super.setState(state);
                    }
                    return this;
                }
            };
            
            accountStatusDropDown.setLabelKey("formPanel.account.status");
            // Available values are translation keys; the renderer below localizes them for
            // display.
            accountStatusDropDown.setAvailableValues(Arrays.asList(
                    new String[] {
                        "formPanel.account.status.active",
                        "formPanel.account.status.inactive",
                    }));

            accountStatusDropDown.setModel(new Model<String>() {

                @Override
                public String getObject() {
                    // The status is recalculated on each read from the current account. A set
                    // delete flag shows as inactive, otherwise active, and no account gives null.
                    final Account account = PersonAccountSubTab.this.getObject().getAccount();
                    return (account != null) ? (
                           account.isDeleteFlag() 
                           ? "formPanel.account.status.inactive"
                           : "formPanel.account.status.active") 
                           : null;
                }
            });
            // Ties the status field to the person's account property.
            accountStatusDropDown.setRelatedObjectHolder(new SimpleRelatedObjectHolder(
                getObject(), "account"));
            // Starts read-only, and the setState override keeps it from ever being switched to
            // ACTIVE.
            accountStatusDropDown.setState(CControl.ControlState.READONLY);
            accountStatusDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(true);

            accountInformationChapter.addControl(accountStatusDropDown);
            
            // The separator is added to the outer container after the chapter, closing the
            // section.
            controlsContainer.addControl(new CSeparatorImpl());
        }
        
    }
    
    /**
     * Layout used when the person has no account yet. The chapter is wrapped in a transparent
     * inner container, and the status reads as an empty string instead of null.
     */
    private class AccountLessStrategy implements IAccountStrategy {
        
        CDropDown<String> accountStatusDropDown;

        @Override
        public void initControlContainer(final CMAutoControlsContainer<CMControl> 
                controlsContainer) {
            // The extra transparent layer is the structural difference from the full-account
            // layout.
            final CMAutoControlsContainer<CMControl> innerContainer 
                    = new CTransparentLayoutImpl();
            controlsContainer.addControl(innerContainer);
            
            final CMChapter<CMControl> accountInformationChapter = (CMChapter) new CChapterImpl();
            innerContainer.addControl(accountInformationChapter);

            final CEntitySingleSelect accountSingleSelect;
            if (getObject().isInternal()) {
                accountSingleSelect = new CInternalAccountSingleSelectImpl();
            } else {
                accountSingleSelect = new CExternalAccountSingleSelectImpl();
            }
            accountSingleSelect.setModel(new PropertyModel(getObject(), "account"));
            accountSingleSelect.setLabelKey("formPanel.person.account");
            accountSingleSelect.addRestrictionsCriteria(new IMetaDataSource.AutoRelationRestrictionsCriteriaCallback() {
                @Override
                public Criterion createCriterion(DetachedCriteria criteria) {
                    final String personAlias = CriteriaUtil.createIfNotAlreadyCreated(
                            criteria, "person", "tpers").getAlias();
                    return AdvancedRestrictions.isNull(personAlias + ".id");
                }

                public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
                    criteriaBuilder.createCriteria("person", "tpers", 1);
                    criteriaBuilder.add(AdvancedRestrictions.isNull("tpers.id"));
                }
            });
            // IMMEDIATELY runs the rebuild as soon as the first account is picked, so the
            // full-account layout appears at once.
            accountSingleSelect.setOnValueChangedProcessingMoment(
                    OnValueChangedProcessingMoment.IMMEDIATELY);
            accountSingleSelect.setOnValueChangedCommand(new ICommand() {
                @Override
                public void execute() {
                    // After a pick the person has an account, so the full-account strategy is
                    // installed before rebuilding.
                    accountStrategy = new AccountFullStrategy();
                    PersonAccountSubTab.this.initControlContainer();
                    getControlContainer().setModelChanged(true);
                }
            });
            accountInformationChapter.addControl(accountSingleSelect);
            
            // Same ACTIVE-blocking override as the full-account layout, so the field cannot be
            // edited.
            accountStatusDropDown = new CDropDownImpl<String>() {
                @Override
                public CControl<String> setState(ControlState state) {
                    if (!state.equals(ControlState.ACTIVE)) {
                        return super.setState(state);
                    }
                    return this;
                }
            };
            
            
            accountStatusDropDown.setLabelKey("formPanel.account.status");
            accountStatusDropDown.setAvailableValues(Arrays.asList(
                    new String[] {
                        "formPanel.account.status.active",
                        "formPanel.account.status.inactive",
                    }));

            accountStatusDropDown.setModel(new Model<String>() {

                @Override
                public String getObject() {
                    final Account account = PersonAccountSubTab.this.getObject().getAccount();
                    // With no account this model yields "" rather than null, so the field reads as
                    // empty and not unset.
                    return (account != null) ? (
                           account.isDeleteFlag() 
                           ? "formPanel.account.status.inactive"
                           : "formPanel.account.status.active") 
                           : "";
                }
            });
            accountStatusDropDown.setRelatedObjectHolder(new SimpleRelatedObjectHolder(
                getObject(), "account"));
            accountStatusDropDown.setState(CControl.ControlState.READONLY);
            accountStatusDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(true);

            accountInformationChapter.addControl(accountStatusDropDown);
            
            controlsContainer.addControl(new CSeparatorImpl());
        }

        
    }

    /**
     * Contract for a layout strategy: add the account controls to the container it receives.
     */
    private interface IAccountStrategy {

        public void initControlContainer(
                final CMAutoControlsContainer<CMControl> controlsContainer);
        
    }
    
    /**
     * Maps null to an empty string and returns any other value unchanged.
     */
    private String getStringValue(final String valueOf) {
        if (valueOf == null) {
            return "";
        }
        return valueOf;
    }
    
}
