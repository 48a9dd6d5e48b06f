/*
 * A single-select control for a BigDecimal risk index that the user can view but not edit:
 * setState turns ACTIVE into READONLY, and the search hooks return empty or null values. Its
 * additional-controls container holds two extra controls, an old-value status field and a
 * description text, and both start INVISIBLE. The constructor attaches an "onInfo" Ajax behavior.
 * Submitting it runs the info command, which flips showingDescription and the description's state,
 * then refreshes the parent sub-tab box, or the whole page when there is none. Values are
 * formatted with RiskResultBigDecimalConverter, both for the selection and for the old-value
 * field.
 */
package com.dradenor.suite.modules.ris.frontend.control.answer;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.converter.impl.BigDecimalConverter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.ris.domain.configuration.RiskMultilanguageString;
import com.dradenor.suite.modules.ris.domain.process.RiskIcon;
import com.dradenor.suite.modules.ris.frontend.util.converter.RiskResultBigDecimalConverter;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.select.representer.BigDecimalValueRepresenter;
import com.dradenor.suite.view.controls.select.representer.IValueRepresenter;
import com.dradenor.suite.view.controls.select.single.CSingleSelectImpl;
import com.dradenor.suite.view.controls.status.CStatusField;
import com.dradenor.suite.view.controls.status.CStatusFieldImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.color.BasicColor;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.utils.IconsUtil;
import com.dradenor.suite.view.wicket.behavior.ajax.submit.DisabledComponentSubmittingAjaxBehavior;
import com.dradenor.suite.view.wicket.behavior.ajax.submit.SubmittingAjaxBehavior;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Map;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.model.Model;

public class CIndexControl extends CSingleSelectImpl<BigDecimal> {

  /**
   * Multilanguage text behind descriptionControl; the control's model reads it on every render, so
   * setDescription can be called after construction.
   */
  private RiskMultilanguageString description;

  /**
   * Icon shown by getIconicRepresentation, the same for every selected value.
   */
  private RiskIcon icon;

  /**
   * Created in initAdditionalControlsContainer, so getOldValueControl returns null before that
   * runs; it starts INVISIBLE and is handed to callers through the getter.
   */
  private CStatusField<BigDecimal> oldValueControl;
  
  private CText descriptionControl;
  
  /**
   * Toggled by the info command; false keeps the description hidden, true shows it read-only.
   */
  private boolean showingDescription = false;

  public CIndexControl() {
    // isEnabled on this behavior reads the info command at request time, so installing the command
    // on the next line still takes effect.
    getWrappedComponent().add(getSubmittingAjaxBehavior());
    iniInfoButtonClickingCommand();
    // Uses the converter-based representer so the selected value is formatted the same way as the
    // old-value field.
    setValueRepresenter(getValueRepresenter());
  }

  @Override
  public CControl<BigDecimal> setState(final ControlState state) {
    // Example: setState(ACTIVE) stores READONLY, while INVISIBLE or READONLY pass unchanged;
    // READONLY still lets the info behavior fire.
    return super.setState(ControlState.ACTIVE == state ? ControlState.READONLY : state);
  }

  @Override
  protected void initAdditionalControlsContainer(final CMAutoControlsContainer<CMControl> additionalControlsContainer) {
    installOldValueControl(additionalControlsContainer);
    installDescriptionControl(additionalControlsContainer);
    // Turns on the display of the two controls just added to the container.
    setEnabledDisplayingAdditionalFieldsOfSelectedEntity(true);
  }

  /**
   * Search is disabled: no autocomplete, no lookup by id and no options for any query, so the
   * value only comes from setValue.
   */
  @Override
  protected final boolean isAutoCompleteSupported() {
    return false;
  }

  @Override
  protected final BigDecimal getValueById(Long id) {
    return null;
  }

  @Override
  protected final IIcon getIconOfSelectableObjectType() {
    return null;
  }

  @Override
  protected Class getTypeOfSelectableObject() {
    return null;
  }

  @Override
  protected String getIconicRepresentation(final BigDecimal selectedObject) {
    return IconsUtil.getIconName(icon);
  }

  @Override
  protected final Map<Long, String> getApplicableValues(String searchQuery) {
    return Collections.emptyMap();
  }

  protected final boolean isValueHighlightedInternal() {
    return false;
  }
  
  private void installOldValueControl(final CMAutoControlsContainer<CMControl> container) {
    oldValueControl = new CStatusFieldImpl<>();
    oldValueControl.setValueRenderer(getValueRenderer());
    oldValueControl.setLabelKey("subtab.result.old.value");
    oldValueControl.setBackgroundColor(BasicColor.BLUE);
    // Fixed INVISIBLE here; callers change it through getOldValueControl.
    oldValueControl.setStateFixed(ControlState.INVISIBLE);
    container.addControl(oldValueControl);
  }

  private void installDescriptionControl(final CMAutoControlsContainer<CMControl> container) {
    descriptionControl = new CTextImpl();
    // The anonymous model builds a new label on each getObject, so the current description and
    // current language are used at render time.
    descriptionControl.setModel(new Model<TranslatableLabel>() {
      
      @Override
      public TranslatableLabel getObject() {
        return getDescription();
      }
      
    });
    descriptionControl.setStateFixed(ControlState.INVISIBLE);
    // The cast is needed because the field is typed as CText; it relies on the CTextImpl instance
    // also being a CMControl.
    container.addControl((CMControl) descriptionControl);
  }
  
  /**
   * Maps the flag to a fixed state: true gives READONLY (visible, not editable), false gives
   * INVISIBLE.
   */
  private void processDescriptionVisibility() {
    if (showingDescription) {
      descriptionControl.setStateFixed(ControlState.READONLY);
    } else {
      descriptionControl.setStateFixed(ControlState.INVISIBLE);
    }
  }
  
  private IValueRepresenter<BigDecimal> getValueRepresenter() {
    BigDecimalConverter bigDecimalConverter = new RiskResultBigDecimalConverter();
    return new BigDecimalValueRepresenter(bigDecimalConverter);
  }

  private DefaultOptionRenderer<BigDecimal> getValueRenderer() {
    return new DefaultOptionRenderer<BigDecimal>() {

      @Override
      protected String representForDisplaying(final BigDecimal value) {
        // Formats with the current user's settings through the same converter type as the
        // selection representer.
        final BigDecimalConverter converter = new RiskResultBigDecimalConverter();
        return converter.convertToString(value, CurrentUser.get());
      }
    };
  }

  private void iniInfoButtonClickingCommand() {
    setInfoButtonClickingCommand(new ICommand() {

      @Override
      public void execute() {
        // The first click shows the description and the second hides it; the state is reapplied
        // immediately.
        showingDescription = !showingDescription;
        processDescriptionVisibility();
      }
    });
  }

  private TranslatableLabel getDescription() {
    // The language is resolved for "ris-module" on each call, so a language change shows on the
    // next render.
    return new TranslatableLabel(description, LanguageUtil.getInstance().getCurrentLanguage("ris-module"));
  }

  private SubmittingAjaxBehavior getSubmittingAjaxBehavior() {
    return new DisabledComponentSubmittingAjaxBehavior("onInfo") {

      @Override
      public boolean isEnabled(final Component component) {
        // The behavior is enabled only when all of these hold: the state is ACTIVE or READONLY, a
        // value is selected, an info command exists, and the inherited infoButtonEnable flag is
        // true. For example, an INVISIBLE control or one with no selection cannot fire onInfo.
        if (!(ControlState.ACTIVE.equals(getState()) || ControlState.READONLY.equals(getState())) || !getWrappedComponent().isValueSelected() ||
                getInfoButtonClickingCommand() == null || !infoButtonEnable) {
          return false;
        }
        return true;
      }

      @Override
      protected void onSubmit(final AjaxRequestTarget target) {
        // The command runs before the refresh so the new description state is already set when
        // components are re-rendered.
        getInfoButtonClickingCommand().execute();
        final IMSubTab parentSubTab = ControlUtility.findParentBox(CIndexControl.this);
        // With no enclosing sub-tab the whole page is refreshed; otherwise only the components
        // related to that box are updated.
        if (parentSubTab == null) {
          refreshPage(target);
        } else {
          handleRelatedComponents(new BoxReference(parentSubTab), target);
        }
      }
    };
  }

  public void setDescription(final RiskMultilanguageString description) {
    this.description = description;
  }

  public void setIcon(final RiskIcon icon) {
    this.icon = icon;
  }

  public CStatusField<BigDecimal> getOldValueControl() {
    return oldValueControl;
  }

}
