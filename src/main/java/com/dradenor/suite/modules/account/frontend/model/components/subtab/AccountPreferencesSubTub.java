/*
 * Builds a sub-tab that shows and edits an account's time zone, first day of week, date format and
 * number format, for either an Account or a Person. initControlContainer first resolves a
 * preferences object into the accountPreferences field, attaching one to the account if it has
 * none, then binds every control to that field by property name. onSave calls executeSave, under
 * the system identity when the owning form panel is a PersonSettingsFormPanel; executeSave
 * persists or updates the preferences and, for a Person, writes them back onto the account. The
 * field is loaded only by initControlContainer, so building must precede saving and
 * getRelatedObject.
 */
package com.dradenor.suite.modules.account.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountPreferences;
import com.dradenor.suite.modules.account.domain.components.DateFormat;
import com.dradenor.suite.modules.account.domain.components.FirstDay;
import com.dradenor.suite.modules.account.domain.components.NumberFormat;
import com.dradenor.suite.modules.account.services.IPreferenceServiceUtil;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.modules.persons.frontend.model.mainframe.content.formpanel.PersonSettingsFormPanel;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CMTransparentLayout;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CMDoubleColumnsLayout;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;

import java.util.Arrays;
import java.util.Map;

import org.apache.wicket.model.PropertyModel;
import org.hibernate.LockMode;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class AccountPreferencesSubTub extends AbstractDomainObjectSubTab<IDomainObject> {

    /**
     * Preferences object shared by the controls, executeSave and getRelatedObject; it stays null
     * until initControlContainer runs, and after it only when the object is an Account or a
     * Person.
     */
    private AccountPreferences accountPreferences = null;
    /**
     * Used only when the account has no preferences yet, so the setter must be called before
     * initControlContainer meets such an account.
     */
    private IPreferenceServiceUtil accountPreferencesServiceUtil;
    @Autowired
    private AuthenticationRunner authenticationRunner;
    
    /**
     * The three operators split the work: this one updates existing preferences, the next updates
     * the Account itself, and the persister stores preferences that are still new.
     */
    @Operator(AccountPreferences.class)
    private Updator accountPreferencesUpdator;
    @Operator(Account.class)
    private Updator accountUpdator;
    
    @Operator(AccountPreferences.class)
    private Persister accountPreferencesPersister;
    
    public AccountPreferencesSubTub() {
        super(new TranslatableLabel("subtab.accountPreferences.mainSubTab"));
        // Content is built only when the sub-tab is activated manually, so the preferences are
        // loaded at that point and not in the constructor.
        setContentInitialization(ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
    }
    
    public void setAccountPreferencesServiceUtil(IPreferenceServiceUtil accountPreferencesServiceUtil) {
        this.accountPreferencesServiceUtil = accountPreferencesServiceUtil;
    }

    
    @Override
    protected void initControlContainer() {
        // True only for a Person, in which case each related-object holder points straight at the
        // preferences object; for an Account it addresses the same property through the
        // "preferences#" path on the account.
        boolean isAccountPreferences = false;
        if(getObject() instanceof Account) {
            Account curAccount = (Account)getObject();
            loadAccountPreferences(curAccount);
        } else if(getObject() instanceof Person) {
            loadPersonPreferences((Person)getObject());
            isAccountPreferences = true;
        }
        
        // Nesting is single column, then transparent layout, then two-column container, with
        // chapters and a separator added to the two-column container in order.
        CMSingleColumnLayout singleColumnLayout = (CMSingleColumnLayout) new CSingleColumnLayoutImpl();
        setControlContainer(singleColumnLayout);

        CMTransparentLayout transparentLayout = new CTransparentLayoutImpl();
        singleColumnLayout.addControl(transparentLayout);

        CMDoubleColumnsLayout controlsContainer = (CMDoubleColumnsLayout) new CDoubleColumnsLayoutImpl();
        transparentLayout.addControl(controlsContainer);

        CMChapter cpChapter = (CMChapter) new CChapterImpl();
        controlsContainer.addControl(cpChapter);
        
        CTextField timezoneField = new CTextFieldImpl();
        timezoneField.setLabelKey("formPanel.accountPreferences.timeZone");
        // The PropertyModel reads and writes timeZone on the preferences instance held at this
        // moment, so the field must already be loaded above.
        timezoneField.setModel(new PropertyModel(accountPreferences, "timeZone"));
        // Keeps the inherited state mapping but forces READONLY in EDIT mode, so the time zone is
        // displayed yet never editable here.
        timezoneField.setStateEvaluator(new MappingStateEvaluator() {

            @Override
            protected void initStatesMap(Map<BoxMode, CControl.ControlState> statesMap) {
                super.initStatesMap(statesMap);
                statesMap.put(BoxMode.EDIT, CControl.ControlState.READONLY);
            }
            
        });
        timezoneField.setRelatedObjectHolder(isAccountPreferences ? new SimpleRelatedObjectHolder(accountPreferences, "timeZone") : new SimpleRelatedObjectHolder(getObject(), "preferences#timeZone"));
        cpChapter.addControl(timezoneField);

        CDropDown firstDayOfWeekDropDown = new CDropDownImpl();
        firstDayOfWeekDropDown.setLabelKey("formPanel.accountPreferences.firstDayOfWeek");
        // Choices are all FirstDay constants, in their declaration order.
        firstDayOfWeekDropDown.setAvailableValues(Arrays.asList(FirstDay.class.getEnumConstants()));
        firstDayOfWeekDropDown.setModel(new PropertyModel(accountPreferences, "firstDayOfWeek"));
        firstDayOfWeekDropDown.setRelatedObjectHolder(isAccountPreferences ? new SimpleRelatedObjectHolder(accountPreferences, "firstDayOfWeek") : new SimpleRelatedObjectHolder(getObject(), "preferences#firstDayOfWeek"));
        // No empty choice is offered, so a saved value is always one of the enum constants.
        firstDayOfWeekDropDown.setAllowedNullSelection(false);
        // Enum values are displayed without localization, as with the two format drop-downs below.
        firstDayOfWeekDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        cpChapter.addControl(firstDayOfWeekDropDown);
        
        
        controlsContainer.addControl(new CSeparatorImpl());
        
        // The second chapter is filled first and attached to the container only after both
        // drop-downs are added.
        CMChapter cpfChapter = (CMChapter) new CChapterImpl();
        
        CDropDown dateFormatDropDown = new CDropDownImpl();
        dateFormatDropDown.setLabelKey("formPanel.accountPreferences.dateFormat");
        dateFormatDropDown.setAvailableValues(Arrays.asList(DateFormat.class.getEnumConstants()));
        dateFormatDropDown.setModel(new PropertyModel(accountPreferences, "dateFormat"));
        dateFormatDropDown.setRelatedObjectHolder(isAccountPreferences ? new SimpleRelatedObjectHolder(accountPreferences, "dateFormat") : new SimpleRelatedObjectHolder(getObject(), "preferences#dateFormat"));
        dateFormatDropDown.setAllowedNullSelection(false);
        dateFormatDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false); // we'll show them raw
        cpfChapter.addControl(dateFormatDropDown);

        CDropDown numberFormatDropDown = new CDropDownImpl();
        numberFormatDropDown.setLabelKey("formPanel.accountPreferences.numberFormat");
        numberFormatDropDown.setAvailableValues(Arrays.asList(NumberFormat.class.getEnumConstants()));
        numberFormatDropDown.setModel(new PropertyModel(accountPreferences, "numberFormat"));
        numberFormatDropDown.setRelatedObjectHolder(isAccountPreferences ? new SimpleRelatedObjectHolder(accountPreferences, "numberFormat") : new SimpleRelatedObjectHolder(getObject(), "preferences#numberFormat"));
        numberFormatDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false); // we'll show them raw
        numberFormatDropDown.setAllowedNullSelection(false);
        cpfChapter.addControl(numberFormatDropDown);

        controlsContainer.addControl(cpfChapter);
        
        // The sub-tab always starts in VIEW mode after its controls are built.
        setBoxMode(BoxMode.VIEW);
    }

    @Override
    @Transactional
    public void onSave() {

        // Saving happens only when this sub-tab is the form panel's current editing box; otherwise
        // onSave does nothing.
        if(this.getFormPanel().getEditingBox() == this) {
            // isAssignableFrom also matches subclasses of PersonSettingsFormPanel.
            if(PersonSettingsFormPanel.class.isAssignableFrom(this.getFormPanel().getClass())) {
                // On the person settings panel the save runs under the system identity, inside its
                // own transactional command.
                authenticationRunner.runAsSystem(new ICommand() {
                    @Transactional
                    public void execute() {                                     
                        executeSave();
                    }
                });
            } else {
                executeSave();
            }
        }
    }

    /**
     * Writes the current language to the account preferences and stores them.
     */
    final void executeSave() {
        // The language is taken from the edited object only when that object is itself an
        // AccountPreferences.
        if(getObject() instanceof AccountPreferences) {
            accountPreferences.setLanguage(((AccountPreferences)getObject()).getLanguage());
        }
        
        // isNew picks the operation: new preferences are persisted, existing ones updated.
        if(accountPreferences.isNew()) {
            accountPreferencesPersister.persist(accountPreferences);
        } else {
            accountPreferencesUpdator.update(accountPreferences);
        }

        if(getObject() instanceof Person) {
            // For a Person the account is first refreshed through the Account DAO with
            // LockMode.NONE, then given the saved preferences and updated, so the account update
            // carries the preferences just written.
            DAOImpl.createDAO(Account.class).refresh(((Person)getObject()).getAccount(), LockMode.NONE);
            ((Person)getObject()).getAccount().setPreferences(accountPreferences);
            accountUpdator.update(((Person) getObject()).getAccount());
        }
    }
    
    @Override
    protected IDomainObject getRelatedObject() {
        // For a Person the related object is the preferences, not the Person; for anything else it
        // is the edited object itself.
        if(getObject() instanceof Person) {
            assert(accountPreferences != null);
            return accountPreferences;
        } else {
            return getObject();
        }
    }
    
    /**
     * Reuses the account's existing preferences; otherwise fetches them from the service and
     * attaches them to the account, so a later save sees the link.
     */
    private void loadAccountPreferences(Account currentAccount) {
        if(currentAccount.getPreferences() != null) {
            accountPreferences = currentAccount.getPreferences();
        } else {
            accountPreferences = accountPreferencesServiceUtil.getForAccount(currentAccount);
            ((Account)getObject()).setPreferences(accountPreferences);
        }        
    }
    
    /**
     * Same as loadAccountPreferences, but reaches the account through the person.
     */
    private void loadPersonPreferences(Person person) {
        if(person.getAccount().getPreferences() != null) {
            accountPreferences = person.getAccount().getPreferences();
        } else {
            accountPreferences = accountPreferencesServiceUtil.getForAccount(person.getAccount());
            ((Person)getObject()).getAccount().setPreferences(accountPreferences);
        }        
    }
    
}
