/*
 * Builds a read-only detail view of a notification as a tree of layout controls: a
 * sending-information chapter, a two-column from/to area, a wide subject and text chapter and,
 * when the notification has a valid dynamic reference, a created-for chapter. initControlContainer
 * assembles the tree. It calls displayAccountKeyAttributes to choose how the recipient is shown,
 * and getSingleSelectLabelKey to turn the referenced object's class name into a translation key.
 * The entity selectors get state evaluators that make them READONLY or INACTIVE depending on the
 * current user's VIEWASSIGNED permission on the linked object.
 */
package com.dradenor.suite.modules.notification.frontend.model.components.subtab;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.frontend.controls.utils.IEntitySingleSelectLocator;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.notification.domain.Notification;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.security.configuration.IAccountConfigurer;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.domain.components.DateTime;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluator;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CMDoubleColumnsLayout;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.controls.text.link.mail.CEmailBox;
import com.dradenor.suite.view.controls.text.link.mail.CEmailBoxImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;

import java.util.Date;

import javax.annotation.Resource;

import org.apache.wicket.model.PropertyModel;
import org.springframework.beans.factory.annotation.Autowired;

public class NotificationSubTab extends AbstractDomainObjectSubTab<Notification> {

   /**
    * Joined with the protected object type name, with spaces turned into dots: a type named "Sales
    * Order" gives "protectedObjectType.Sales.Order".
    */
   private static final String PREFIX_CREATE_FOR_TRANSLATION = "protectedObjectType.";
   @Autowired
   private IEntitySingleSelectLocator singleSelectLocator;
   @Autowired
   private IPermissionsMetadataService permissionsMetadataService;
   /**
    * Its user name marks the anonymous account; displayAccountKeyAttributes compares it with the
    * notification account's login.
    */
   @Resource(name = "anonymousAccountConfigurer")
   private IAccountConfigurer anonymousAccountConfigurer;

   public NotificationSubTab() {
      super(new TranslatableLabel("subtab.notification"));
   }

   @Override
   protected void initControlContainer() {
      // Only a new notification switches the box to edit mode; the fields built below fix their
      // own state, so this does not make them editable.
      if (getObject() != null && getObject().isNew()) {
         setBoxMode(BoxMode.EDIT);
      }
      CMSingleColumnLayout mainContainer = new CSingleColumnLayoutImpl();
      setControlContainer(mainContainer);
      CMAutoControlsContainer controlsContainer = new CTransparentLayoutImpl();
      mainContainer.addControl(controlsContainer);
      // sending information
      CMChapter<CMControl> sendingInformationChapter = new CChapterImpl();
      sendingInformationChapter.setLabelKey("formPanel.notification.sendingInformationChapter.title");
      controlsContainer.addControl(sendingInformationChapter);
      // chapters with from and to attributes
      CMDoubleColumnsLayout<CMControl> innerDoubleLayoutContainer = new CDoubleColumnsLayoutImpl();
      controlsContainer.addControl(innerDoubleLayoutContainer);
      CMChapter<CMControl> fromChapter = new CChapterImpl();
      innerDoubleLayoutContainer.addControl(fromChapter);
      CTextField<DateTime> dateFrom = new CTextFieldImpl();
      dateFrom.setLabel(new TranslatableLabel("formPanel.notification.timeGenerated"));
      // The setObject override ignores writes, so the field can never change the notification.
      // getObject re-reads timeGenerated on each call and wraps it in a DateTime, giving null when
      // no time is set. getObjectClass tells the field to work with DateTime values.
      dateFrom.setModel(new PropertyModel<DateTime>(getObject(), "timeGenerated") {

         @Override
         public void setObject(DateTime object) {
         }

         @Override
         public DateTime getObject() {
            Date timeGenerated = NotificationSubTab.this.getObject().getTimeGenerated();
            return timeGenerated == null ? null : new DateTime(timeGenerated);
         }

         public Class<DateTime> getObjectClass() {
            return DateTime.class;
         }
      });
      dateFrom.setStateFixed(CControl.ControlState.READONLY);
      fromChapter.addControl(dateFrom);
      innerDoubleLayoutContainer.addControl(new CSeparatorImpl());
      CMChapter<CMControl> toChapter = new CChapterImpl();
      innerDoubleLayoutContainer.addControl(toChapter);
      // The account decides the recipient display: an account selector for a real account,
      // otherwise the plain toAddress email.
      Account account = getObject().getAccount();
      if (displayAccountKeyAttributes(account)) {
         // The selector is located by the account's concrete class and id, so it shows that one
         // account.
         final CEntitySingleSelect userSingleSelect = singleSelectLocator.getSingleSelect(account.getClass(), account.getId());
         // Extra fields of the selected account are turned off so the chapter shows only the
         // selector itself.
         userSingleSelect.setEnabledDisplayingAdditionalFieldsOfSelectedEntity(false);
         userSingleSelect.setLabelKey("formPanel.notification.sendingInformationChapter.to");
         // The evaluator ignores the box mode it is given. With VIEWASSIGNED permission on the
         // account, the user sees a readonly selector; without it, the selector is inactive.
         userSingleSelect.setStateEvaluator(new IStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode boxMode) {
               // The permission is checked against the current user each time the state is
               // evaluated, not once at build time.
               if (getPermissionService().isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, account.toIdClassPair())) {
                  return CControl.ControlState.READONLY;
               } else {
                  return CControl.ControlState.INACTIVE;
               }
            }
         });
         toChapter.addControl(userSingleSelect);
      } else {
         // Reached for a null account or the anonymous account, where only the stored address is
         // meaningful.
         CEmailBox sTo = new CEmailBoxImpl();
         sTo.setState(CControl.ControlState.READONLY);
         sTo.bindToDomainObject("toAddress");
         toChapter.addControl((CMControl) sTo);
      }

      // The extensible chapter takes a view mode per control; WIDE lets subject and text span the
      // full width.
      CMExtensibleControlsChapter<CMControl> bottomChapter = new CExtensibleControlsChapterImpl();
      controlsContainer.addControl(bottomChapter);
      CTextField<String> sSubject = new CTextFieldImpl();
      sSubject.setStateFixed(CControl.ControlState.READONLY);
      sSubject.bindToDomainObject("subject");
      bottomChapter.addControl(sSubject, CMChapter.ControlViewMode.WIDE);
      CTextArea<String> sText = new CTextAreaImpl();
      sText.setStateFixed(CControl.ControlState.READONLY);
      sText.bindToDomainObject("text");
      bottomChapter.addControl((CMControl) sText, CMChapter.ControlViewMode.WIDE);
      // created for chapter
      if (getObject().getDynamicReference() != null && getObject().getDynamicReference().isValid()) {
         CMDoubleColumnsLayout<CMControl> createForDoubleLayoutContainer = new CDoubleColumnsLayoutImpl();
         mainContainer.addControl(createForDoubleLayoutContainer);
         CMChapter<CMControl> createForChapter = new CChapterImpl();
         createForChapter.setLabelKey("formPanel.notification.createdForChapter.title");
         createForDoubleLayoutContainer.addControl(createForChapter);

         // A null object in the selector's model means the referenced object can no longer be
         // loaded. It is replaced by a readonly text field showing the translated deleted message
         // under the same label key.
         final CEntitySingleSelect createForSingleSelect = singleSelectLocator.getSingleSelect(getObject().getDynamicReference());
         if (createForSingleSelect.getObjectFromModel() == null) {
            CTextField<String> objectWasDeleted = new CTextFieldImpl();
            objectWasDeleted.setValue(new TranslatableLabel("formPanel.notification.createdForChapter.object.was.deleted").getTranslation());
            objectWasDeleted.setStateFixed(CControl.ControlState.READONLY);
            // The label key comes from the referenced class name, so the deleted message is still
            // titled with the object type.
            objectWasDeleted.setLabelKey(getSingleSelectLabelKey(getObject().getDynamicReference().getDomainObjectClassName()));
            createForChapter.addControl(objectWasDeleted);
         } else {
            createForSingleSelect.setEnabledDisplayingAdditionalFieldsOfSelectedEntity(false);
            createForSingleSelect.setLabelKey(getSingleSelectLabelKey(getObject().getDynamicReference().getDomainObjectClassName()));
            // Like the recipient selector, this one is readonly with VIEWASSIGNED permission on
            // the referenced object and inactive without it.
            createForSingleSelect.setStateEvaluator(new IStateEvaluator() {
               @Override
               public CControl.ControlState evaluate(BoxMode boxMode) {
                  // The model is read again on each evaluation. If the object has disappeared
                  // since the build, the selector falls back to READONLY instead of checking
                  // permissions on a null object.
                  IDomainObject domainObject = (IDomainObject) createForSingleSelect.getObjectFromModel();
                  if (domainObject == null) {
                     return CControl.ControlState.READONLY;
                  } else if (getPermissionService().isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, domainObject.toIdClassPair())) {
                     return CControl.ControlState.READONLY;
                  } else {
                     return CControl.ControlState.INACTIVE;
                  }
               }
            });
            createForChapter.addControl(createForSingleSelect);
         }
      }
   }

   /**
    * Loads the class by name and asks the permissions metadata service for its protected object
    * type. A missing class is rethrown as InfrastructureException. A class with no protected
    * object type yields an empty key. Otherwise the type name, with spaces turned into dots, is
    * appended to PREFIX_CREATE_FOR_TRANSLATION.
    */
   private String getSingleSelectLabelKey(String domainObjectClassName) {
      // Assertions run only when enabled, so a blank name may still reach Class.forName.
      assert StringUtil.notNullOrBlank(domainObjectClassName);
      String labelKey = "";
      Class domainObjectClass = null;
      try {
         domainObjectClass = Class.forName(domainObjectClassName);
      } catch (ClassNotFoundException e) {
         throw new InfrastructureException(e);
      }
      if (permissionsMetadataService.isProtectedObjectTypePresentForClass(domainObjectClass)) {
         labelKey = new StringBuilder(PREFIX_CREATE_FOR_TRANSLATION)
            .append(permissionsMetadataService
                  .findObjectType(domainObjectClass, false)
                  .getName()
                  .replaceAll(" ", "."))
            .toString();
      }
      return labelKey;
   }

   /**
    * True only for a non-null account whose login differs from the anonymous configurer's user
    * name; both other cases fall back to the email box.
    */
   private boolean displayAccountKeyAttributes(Account account) {
      if (account == null) {
         return false;
      } else if (anonymousAccountConfigurer.getUserName().equals(account.getLogin())) {
         return false;
      } else {
         return true;
      }

   }

}
