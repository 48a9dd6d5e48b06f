/*
 * Form panel for a Container that adds a "create report" popup to the toolbar and builds the form
 * title. To build the popup, the panel loads the container's member objects through the Loader
 * service of containerObjectClass. It then asks the report registry for COMPARISION reports
 * supported by those objects, keeps those whose validator returns no errors, and offers the ones
 * the current user may create. Clicking a report button loads the members again and passes them to
 * a new InitProcessor, which opens the report's form panel. Copying is switched off, and the title
 * combines code, name and the translated business type.
 */
package com.dradenor.suite.modules.container.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.InitProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.util.FrontendPermissionUtil;
import com.dradenor.suite.modules.container.domain.Container;
import com.dradenor.suite.modules.container.domain.ContainerObject;
import com.dradenor.suite.modules.report.definition.IReportRegistryEntry;
import com.dradenor.suite.modules.report.definition.IReportValidator;
import com.dradenor.suite.modules.report.definition.ReportUsageType;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AbstractToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IMToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.PopupToolbarButton;
import com.dradenor.suite.view.utils.StringsUtil;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class ContainerFormPanel extends NewBasicEntityFormPanel<Container> {

  /**
   * Used to create a fresh InitProcessor each time a report button is clicked.
   */
  @Autowired
  @Qualifier("newProcessorFactory")
  protected ProcessorFactory processorFactory;

  @Autowired
  @Qualifier("frontendPermissionUtil")
  private FrontendPermissionUtil frontendPermissionUtil;

  /**
   * Chooses the Loader service that turns each ContainerObject's domain object id into a loaded
   * object, so it must be set before the members are loaded.
   */
  protected Class containerObjectClass;

  public Class getContainerObjectClass() {
    return containerObjectClass;
  }

  public void setContainerObjectClass(Class containerObjectClass) {
    this.containerObjectClass = containerObjectClass;
  }

  @Override
  protected void initToolbarButtons() {
    super.initToolbarButtons();
    // Both overrides below recompute their results on every call, so the button list follows the
    // form's current object.
    PopupToolbarButton createReportPopup = new PopupToolbarButton("toolbar.button.createReport", IToolbarButton.ToolbarIcon.REPORT) {
      @Override
      public boolean isEnabled() {
        // The popup is enabled only when the base state allows it and at least one report button
        // exists; checking this rebuilds the whole button list, including loading the members and
        // validating the reports.
        if (super.isEnabled() && !getPopupButtons().isEmpty()) {
          return true;
        } else {
          return false;
        }
      }

      @Override
      public List<IToolbarButton> getPopupButtons() {
        List<IToolbarButton> toolbarButtons = new ArrayList<IToolbarButton>();
        for (final IReportRegistryEntry reportRegistryEntry : getSupportedReportsForContainer(ContainerFormPanel.this.getObject())) {

          // add button if report create action is granted in frontend
          final Class reportClass = reportRegistryEntry.getReportClass();
          // Supported reports the current user may not create are skipped, so a container with
          // supported reports can still have an empty, disabled popup.
          if (frontendPermissionUtil.isReportCreateActionGranted(CurrentUser.get(), reportClass)) {

            // The button id is the report class name, and its command reads the form's object when
            // clicked, not when the button was built.
            IMToolbarButton reportButton = new AbstractToolbarButton(reportClass.getName(), null, new ICommand() {

              @Override
              public void execute() {
                // A new processor bound to the main frame opens the report's form panel with the
                // freshly loaded set of member objects.
                InitProcessor initProcessor = processorFactory.createInitProcessor(ContainerFormPanel.this.getMainFrame());
                initProcessor.process(reportRegistryEntry.getReportFormPanelName(), getBusinessObjectForContainer(ContainerFormPanel.this.getObject()));
              }
            }) {
            };
            toolbarButtons.add(reportButton);
          }
        }
        return toolbarButtons;
      }
    };

    addToolbarButtonAfter(createReportPopup, null);

  }

  @Override
  protected boolean isCopyButtonEnabled() {
    // Copy is always disabled for container forms.
    return false;
  }

  /**
   * Returns false at the first entry whose report class lacks VIEWALL permission for the current
   * user; an empty list yields true.
   */
  protected boolean isReportViewPermitted(List<IReportRegistryEntry> reportRegistryEntries) {
    for (IReportRegistryEntry reportRegistryEntry : reportRegistryEntries) {
      if (!permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, reportRegistryEntry.getReportClass())) {
        return false;
      }
    }
    return true;
  }

  protected List<IReportRegistryEntry> getSupportedReportsForContainer(Container container) {
    Set<IDomainObject> containerObjects = getBusinessObjectForContainer(container);
    List<IdClassPair> idClassPairs = new ArrayList<IdClassPair>();
    for (IDomainObject containerObject : containerObjects) {
      idClassPairs.add(containerObject.toIdClassPair());
    }

    // Only reports of usage type COMPARISION are requested, and the list is passed through a raw
    // Collection cast.
    List<IReportRegistryEntry> supportedReportEntries = reportRegistryUtil.getSupportedReportsForDO(
        idClassPairs,
        (Collection) Arrays.asList(ReportUsageType.COMPARISION));

    List<IReportRegistryEntry> resultReportEntries = new ArrayList<IReportRegistryEntry>();

    for (IReportRegistryEntry reportRegistryEntry : supportedReportEntries) {
      IReportValidator reportValidator = reportRegistryEntry.getReportSupportValidator();
      // Entries without a validator are dropped; entries with one are kept only when it returns
      // null or an empty list. For example, from three entries (no validator, one error, no
      // errors) only the third remains.
      if (reportValidator != null) {
        List errors = reportValidator.validateDOWithErrors(containerObjects.toArray(new IDomainObject[0]));
        if (errors == null || errors.isEmpty()) {
          resultReportEntries.add(reportRegistryEntry);
        }
      }
    }
    return resultReportEntries;
  }

  protected Set<IDomainObject> getBusinessObjectForContainer(Container container) {
    // Each ContainerObject costs one load through the Loader service, and loaded objects that are
    // equal collapse into one set element.
    Set<IDomainObject> containerObjects = new HashSet<IDomainObject>(container.getContainerObjectCollection().size());
    for (ContainerObject containerObject : (Set<ContainerObject>) container.getContainerObjectCollection()) {
      containerObjects.add(getNServiceRegister().getService(containerObjectClass, Loader.class).load(containerObject.
          getDomainObjectId()));
    }
    return containerObjects;
  }

  @Override
  public String getFormPanelTitle() {
      // The key suffix is getBusinessType() appended through its toString(), not a name getter, so
      // a null business type yields the key "rating.businesstype.null".
      StringBuffer sb = new StringBuffer();
      sb.append(StringsUtil.representTwoStringsWithComma(getObject().getCode(), getObject().getName()));
      sb.append(" (")
              .append(WicketUtility.getInstance().
              getTranslation(new StringBuilder("rating.businesstype.").append(getObject().getBusinessType()).toString()))
              .append(')');
      return sb.toString();
  }

}
