/*
 * Master-data sub tab for an account group that builds a single-column layout holding a labelled
 * transparent section split into two columns. The left chapter holds a required name field and a
 * read-only internal/external type drop-down, followed by a separator and a right chapter with the
 * description area. Name and description are bound to the domain object's properties. The type
 * drop-down only shows a snapshot of isInternal taken when the container is built.
 */
package com.dradenor.suite.modules.account.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.base.selectable.renderer.BooleanOptionRenderer;
import com.dradenor.suite.view.controls.base.selectable.renderer.IOptionRenderer;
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
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;

import java.util.Arrays;

import org.apache.wicket.model.Model;

public class AccountGroupSubTab<A extends AccountGroup> extends AbstractDomainObjectSubTab<A>{

  public AccountGroupSubTab(){
    super(new TranslatableLabel("subtab.account.group.masterdata"));
  }

  /**
   * Each call creates a fresh control tree and installs it with setControlContainer before filling
   * it.
   */
  @Override
  protected void initControlContainer() {
    final CMSingleColumnLayout<CMControl> singleColumnLayout = new CSingleColumnLayoutImpl();
    setControlContainer(singleColumnLayout);
    final CMTransparentLayout transparentLayout = new CTransparentLayoutImpl();
    transparentLayout.setLabelKey("subtab.account.group.generalInfo");
    singleColumnLayout.addControl(transparentLayout);

    final CMDoubleColumnsLayout<CMControl> controlsContainer = new CDoubleColumnsLayoutImpl();
    transparentLayout.addControl(controlsContainer);

    final CMChapter<CMControl> chapter = new CChapterImpl();
    controlsContainer.addControl(chapter);

    final CTextField<String> accountGroupName = new CTextFieldImpl<>();
    accountGroupName.bindToDomainObject("name");
    chapter.addControl(accountGroupName);
    accountGroupName.setRequired(true);

    // ACTIVE requests are ignored, so once set READONLY below, the type cannot be made editable
    // again when the tab is activated; other states pass through.
    final CDropDown<Boolean> accountDropDown = new CDropDownImpl<Boolean>(){
        @Override
        public CControl<Boolean> setState(ControlState state) {
          if(!state.equals(ControlState.ACTIVE)) {
            return super.setState(state);
          }
          return this;
        }
    };
    accountDropDown.setAvailableValues(Arrays.asList(true,false));
    // Option labels come from the internal and external translation keys instead of plain true or
    // false.
    accountDropDown.setValueRenderer((IOptionRenderer) new BooleanOptionRenderer("subtub.accountGroup.accountDropDown.value.internal", "subtub.accountGroup.accountDropDown.value.external"));
    // A plain Model holds isInternal() as read at build time rather than binding to the group, so
    // a later change to the group shows only after a rebuild.
    accountDropDown.setModel(new Model(getObject().isInternal()));
    accountDropDown.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(),"description"));
    accountDropDown.setLabelKey("subtab.account.group.type");
    accountDropDown.setState(CControl.ControlState.READONLY);
    chapter.addControl(accountDropDown);

    controlsContainer.addControl(new CSeparatorImpl());

    final CMChapter<CMControl> rChapter = new CChapterImpl();
    controlsContainer.addControl(rChapter);

    final CTextArea<String> accountGroupDescription = new CTextAreaImpl<>();
    accountGroupDescription.bindToDomainObject("description");
    rChapter.addControl((CMControl) accountGroupDescription);
  }
}
