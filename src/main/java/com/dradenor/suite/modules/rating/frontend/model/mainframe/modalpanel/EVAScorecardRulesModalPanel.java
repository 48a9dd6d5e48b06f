/*
 * Builds the form for one scorecard rule inside a modal panel. A left chapter holds a required
 * role dropdown, filled from the inherited scorecard template's roles, and a rule-option dropdown.
 * A separator follows, then a right chapter with a user selector and a group selector. Every
 * control is bound through a PropertyModel to a property of the inherited domainObject, so a
 * selection is written straight into the rule. The two selectors exclude each other: while one
 * holds a value, the other is INACTIVE. This is set once from the rule's current values and again
 * after each change through the selectors' commands.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.modalpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.account.frontend.controls.select.single.group.CInternalAccountGroupSingleSelectImpl;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CInternalUserSingleSelectImpl;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVAScorecardRole;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVAScorecardRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVAScorecardRuleOptions;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.wicket.model.PropertyModel;

public class EVAScorecardRulesModalPanel extends AbstractEvaScorecardRModalPanel{
    
    public EVAScorecardRulesModalPanel() {
        super();
    }
    public EVAScorecardRulesModalPanel(final TranslatableLabel title) {
        super(title);
    }
    
    /**
     * Adds the controls to the given container in display order: left chapter, separator, right
     * chapter.
     */
    @Override
    protected void initRChapter( CMAutoControlsContainer<CMControl> controlsContainer ){
        
        //Left part of modal panel
        final CMChapter<CMControl> leftChapter = new CChapterImpl();
        controlsContainer.addControl( leftChapter );
        
        
        //SubSection
        final CDropDown<EVAScorecardRole> roleTypeDropDown = new CDropDownImpl< >();
        roleTypeDropDown.setLabelKey( "formPanel.evaScorecardTemplate.masterData.role" );
        // Copies the template's roles into a list, so only roles defined on this template can be
        // chosen.
        roleTypeDropDown.setAvailableValues( new ArrayList< EVAScorecardRole >( scorecardTemplate.getScorecardRoles() ) );
        roleTypeDropDown.setModel( new PropertyModel( domainObject, "scorecardRole" ) );
        // A role must always be present: the empty option is hidden and the field is required.
        roleTypeDropDown.setAllowedNullSelection( false );
        roleTypeDropDown.setRequired( true );
        // Processed LATER, unlike the two selectors below, which use IMMEDIATELY so that their
        // commands can switch the other selector's state at once.
        roleTypeDropDown.setOnValueChangedProcessingMoment( OnValueChangedProcessingMoment.LATER );
        roleTypeDropDown.getValueRenderer().setLocalizeDisplayingRepresentation( false );
        leftChapter.addControl( roleTypeDropDown );
        
        //SubSection
        final CDropDown<EVAScorecardRuleOptions> ruleTypeDropDown = new CDropDownImpl<>();
        ruleTypeDropDown.setLabelKey( "formPanel.evaScorecardTemplate.masterData.rule" );
        // Offers every EVAScorecardRuleOptions constant, in declaration order.
        ruleTypeDropDown.setAvailableValues( Arrays.asList( EVAScorecardRuleOptions.values() ) );
        ruleTypeDropDown.setModel( new PropertyModel( domainObject, "rule" ) );
        // The empty option is hidden but, unlike the role, the field is not marked required.
        ruleTypeDropDown.setAllowedNullSelection( false );
        ruleTypeDropDown.setOnValueChangedProcessingMoment( OnValueChangedProcessingMoment.LATER );
        ruleTypeDropDown.getValueRenderer().setLocalizeDisplayingRepresentation( false );
        leftChapter.addControl( ruleTypeDropDown );
        
        controlsContainer.addControl( new CSeparatorImpl() );
        
        //Right part of modal panel
        final CMChapter<CMControl> rightChapter = new CChapterImpl();
        controlsContainer.addControl( rightChapter );
        // Both selectors are created before either is configured, so each anonymous command can
        // capture the other as a final local.
        final CInternalUserSingleSelectImpl accountSingleSelect = new CInternalUserSingleSelectImpl();
        final CInternalAccountGroupSingleSelectImpl accountGroupSingleSelect = new CInternalAccountGroupSingleSelectImpl();
        //SubSection
        accountSingleSelect.setEnabledDisplayingAdditionalFieldsOfSelectedEntity( false );
        accountSingleSelect.setLabelKey( "formPanel.evaScorecardTemplate.masterData.user" );
        accountSingleSelect.setModel( new PropertyModel( domainObject, "account" ) );
        accountSingleSelect.setOnValueChangedProcessingMoment( OnValueChangedProcessingMoment.IMMEDIATELY );
        accountSingleSelect.setOnValueChangedCommand( new ICommand(){
            @Override
            public void execute(){
                // Example: picking a user makes getAccount() non-null, so the group selector
                // becomes INACTIVE. Clearing the user makes it null, so the group selector becomes
                // ACTIVE again.
                accountGroupSingleSelect.setState( ( ( EVAScorecardRule ) domainObject ).getAccount() == null? CControl.ControlState.ACTIVE : CControl.ControlState.INACTIVE );
            }
        } );
        accountSingleSelect.setDeleteButtonClickingCommand( new ICommand(){
            @Override
            public void execute(){
                // Writes null into the rule's "account" property.
                accountSingleSelect.setObjectToModel( null );
            }
        } );
        
        // Sets the initial state when an existing rule already names a group, because the
        // value-changed command only runs after a change.
        if( ( ( EVAScorecardRule ) domainObject ).getAccountGroup() != null ){
            accountSingleSelect.setState( CControl.ControlState.INACTIVE );
        }
        
        // The cast is needed because the chapter's addControl takes a CMControl.
        rightChapter.addControl( ( CMControl ) accountSingleSelect );
        //SubSection
        accountGroupSingleSelect.setLabelKey( "formPanel.evaScorecardTemplate.masterData.group" );
        accountGroupSingleSelect.setModel( new PropertyModel( domainObject, "accountGroup" ) );
        accountGroupSingleSelect.setOnValueChangedProcessingMoment( OnValueChangedProcessingMoment.IMMEDIATELY );
        accountGroupSingleSelect.setOnValueChangedCommand( new ICommand(){
            @Override
            public void execute(){
                // Mirrors the user selector's command: a group present disables the user selector,
                // and no group enables it.
                accountSingleSelect.setState( ( ( EVAScorecardRule ) domainObject ).getAccountGroup() == null? CControl.ControlState.ACTIVE : CControl.ControlState.INACTIVE );
            }
        } );
        accountGroupSingleSelect.setDeleteButtonClickingCommand( new ICommand(){
            @Override
            public void execute(){
                // Writes null into the rule's "accountGroup" property.
                accountGroupSingleSelect.setObjectToModel( null );
            }
        } );
        
        // Sets the initial state when an existing rule already names a user.
        if( ( ( EVAScorecardRule ) domainObject ).getAccount() != null ){
            accountGroupSingleSelect.setState( CControl.ControlState.INACTIVE );
        }
        
        rightChapter.addControl( ( CMControl ) accountGroupSingleSelect );
        
    }
}
