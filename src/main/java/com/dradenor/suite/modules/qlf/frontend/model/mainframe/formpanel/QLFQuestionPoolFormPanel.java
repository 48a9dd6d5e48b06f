/*
 * Form panel for editing a pool question whose versions are historized, saving through
 * QuestionHistorizableService and choosing the post-save feedback from what the service returned.
 * A question whose history description is available is opened read-only and cannot be released;
 * release requires it to be unavailable and no unsaved changes, and reloads the question first.
 * Copy and save-new-version buttons appear only for the last slice of the history, and saving a
 * new version also copies attachments from the old object to the new one.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.modules.IModuleNameAware;
import com.dradenor.suite.kernel.services.impl.HistorizableObjectUtilImlp;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.modules.attachment.services.management.impl.AttachmentUtil;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.services.interfaces.QuestionHistorizableService;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.notification.NotificationDialog;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class QLFQuestionPoolFormPanel extends
         NewBasicEntityFormPanel<IAbstractQuestion> implements IModuleNameAware
{
   private String moduleName;
   /**
    * The object returned by the last successful save; onAfterSave compares it by identity with the
    * current form object.
    */
   private IAbstractQuestion savedObject;
   @Autowired
   private QuestionHistorizableService questionHistService;
   @Autowired
   private HistorizableObjectUtilImlp historizableObjectUtil;

   @Autowired
   AttachmentUtil attachmentUtil;

   @SuppressWarnings(
   {
            "unchecked", "rawtypes"
   })
   public void onSave()
   {
      // A question marked deleted is not saved; the user gets a notification instead and
      // savedObject keeps its earlier value.
      if (isFormObjectMarkedDeleted())
      {
         getMainFrame().showModalDialog(
                  new NotificationDialog("modalDialog.markedDeleted.title",
                           "modalDialog.markedDeleted.message"));
      }
      else
      {
         savedObject =
                  (IAbstractQuestion) questionHistService.save((QLFAbstractQuestion) getObject());
      }
   }

   @Override
   public void onAfterSave()
   {
      // A different instance means the service returned another object rather than the one in the
      // form: the panel turns ACTIVE and reports a saved new version instead of running the
      // default after-save handling.
      if (getObject() != savedObject)
      {
         setState(CControl.ControlState.ACTIVE);
         FeedbackReporter.INSTANCE.info(new TranslatableLabel(
                  "message.successful.saveNewVersion"));
      }
      else
         super.onAfterSave();

   }

   /**
    * method check for question changed status
    */
   @Override
   public boolean isChanged()
   {
      // Also counts as changed when the inherited modelStateChangedImplicitly flag is set, even if
      // the superclass sees no change.
      if (super.isChanged() == false && modelStateChangedImplicitly == false)
      {
         return false;
      }
      else
      {
         return true;
      }
   }

   @Override
   public void onAfterOpen()
   {
      super.onAfterOpen();
      // The same check runs after opening and again after init, so either path leaves a question
      // with an available history description read-only.
      if (IAbstractQuestion.class
               .isAssignableFrom(getObject().getClass())
               && getObject().getHistoryDescription().isAvailable())
         setState(CControl.ControlState.READONLY);
   }

   @Override
   public void onAfterInit()
   {
      super.onAfterInit();
      if (IAbstractQuestion.class
               .isAssignableFrom(getObject().getClass())
               && getObject().getHistoryDescription().isAvailable())
         setState(CControl.ControlState.READONLY);
      // Only persisted questions get their title from getFormPanelTitle.
      if (!getObject().isNew())
      {
         setTitle(new TranslatableLabel(getFormPanelTitle(), false));
      }
   }

   /**
    * method call release service
    */
   @SuppressWarnings(
   {
            "unchecked", "rawtypes"
   })
   protected boolean processRelease()
   {
      // Release is allowed only when the history description is not available; otherwise an
      // IllegalStateException is thrown.
      if (!getObject().getHistoryDescription().isAvailable())
      {
         // changes without save should be avoid
         if (isChanged())
         {
            // Shows a notification and falls through to return false, so nothing is released while
            // edits are unsaved.
            final NotificationDialog modalDialog =
                     new NotificationDialog("message.modal.dialog.title",
                              "modalDialog.release.message");
            getMainFrame().showModalDialog(modalDialog);
         }
         else
         {
            // The question is reloaded by id through the registered Loader, so the service
            // receives the stored version rather than the edited form object; any runtime failure
            // is reported through onSaveError and then rethrown.
            try
            {
               // reload object
               setObject((IAbstractQuestion) getNServiceRegister().getService(
                        QLFAbstractQuestion.class, Loader.class).load(getObject().getId()));
               // release object
               questionHistService.release((QLFAbstractQuestion) getObject());
            }
            catch (final RuntimeException e)
            {
               onSaveError(e);
               throw e;
            }

            return true;
         }
      }
      else
         throw new IllegalStateException("for release object must be in inactive state");
      return false;
   }

   public String getModuleName()
   {
      return moduleName;
   }

   public void setModuleName(String moduleName)
   {
      this.moduleName = moduleName;
   }

   @Override
   protected boolean isCopyButtonVisible()
   {
      // Copying is offered only when the superclass allows it and the question is the last slice
      // of its history.
      if (super.isCopyButtonVisible()
               && historizableObjectUtil.isLastSlice((IHistorizable) getObject()))
      {
         return true;
      }
      return false;
   }

   @Override
   @Transactional
   protected void onProcessSaveNewVersion(IDomainObject oldObject,
            IDomainObject newObject)
   {
      super.onProcessSaveNewVersion(oldObject, newObject);
      // Runs after the superclass has processed the new version, within the same transactional
      // method, so the new version carries the old one's attachments.
      attachmentUtil.copyAttachments(oldObject, newObject);
   }

   /**
    * The button to save a new version is visible only for the last version.
    */
   @Override
   protected boolean isSaveNewVersionButtonVisible()
   {
      if (super.isSaveNewVersionButtonVisible()
               && historizableObjectUtil.isLastSlice((IHistorizable) getObject()))
      {
         return true;
      }
      return false;
   }

   @Override
   protected boolean isCopyButtonEnabled()
   {

      // The copy button is enabled only while no editing box exists; once one is open it is
      // disabled.
      if (getEditingBox() == null)
         return true;

      // should be enabled only if no other box for same object is already
      // active
      return false;
   }

}
