/*
 * Pairs two success events, one for a supplier and one for a user account, and completes a
 * registration's clearing once both have arrived for the same ClearingInfo. Each event loads its
 * candidate infos, swaps each for the instance held in an id-keyed cache, sets its own flag, and
 * either persists the info or, if the other flag is already set, finishes the registration.
 * Finishing reloads the registration, picks a release task and runs completeClearing under a
 * chosen identity. It then notifies the new user and generates hard facts. The fields registration
 * and releaseTask are written by processRegistrationFinish and read by completeClearing, so that
 * call order is required.
 */
package com.dradenor.suite.modules.qlf.services.vsm;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.kernel.workflow.task.IOpenWorkflowTask;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.vsm.bean.VsmAccountSynchronizedSuccessEventData;
import com.dradenor.suite.messaging.vsm.bean.VsmSupplierSynchronizedSuccessEventData;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.modules.persons.services.impl.ExternalPersonServiceImpl;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.registration.ClearingInfo;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.services.impl.ClearRegistrationServiceImpl;
import com.dradenor.suite.modules.qlf.services.loaders.RegistrationLoader;
import com.dradenor.suite.modules.qlf.workflow.notification.QLFNotificationService;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service for processing synchronization results.
 */
public class ClearingSynchronizationService {

  private static Logger log = Log.getLogger(ClearingSynchronizationService.class);

  @Autowired
  ClearRegistrationServiceImpl clearRegistrationService;

  @Autowired
  ExternalPersonServiceImpl externalPersonService;

  @Autowired
  SynchronizationUtil synchronizationUtil;

  @Operator(ClearingInfo.class)
  Updator<ClearingInfo> clearingInfoUpdator;

  @Operator(Registration.class)
  Loader<Registration> registrationLoader;

  @Autowired
  AuthenticationRunner authenticationRunner;

  @Resource(name = "qlfNotificationService")
  protected QLFNotificationService qlfNotificationService;

  // Cache to process the same info for user and supplier synchronization
  private ConcurrentMap<Long, ClearingInfo> clearingInfoCache = new ConcurrentHashMap<>();

  /**
   * Instance state set by processRegistrationFinish and read by completeClearing; it is
   * overwritten by each finish, not kept per info.
   */
  Registration registration;
  /**
   * Reset to null at the start of each finish, so a task found by an earlier call is never reused.
   */
  IWorkflowTask releaseTask;

  /**
   * Retrieves {@link ClearingInfo} records associated with synchronized supplier. And
   * updates them, setting "Supplier is synchronized".
   * 
   * @param eventData
   *          event data of synchronized supplier
   */
  public void syncronizeSupplier(VsmSupplierSynchronizedSuccessEventData eventData) {
    log.info("Synchronization of supplier with id=" + eventData.getId() + " started.");
    /*
     * It is possible that more than one person synchronize same supplier, so find all
     * synchronizations.
     */
    List<ClearingInfo> clearingInfoList =
      synchronizationUtil.findSynchronizingSuppliersInfos(eventData.getId());

    // An empty result makes the event do nothing.
    if (!clearingInfoList.isEmpty()) {
      log.info("Clearing info found.");

      for (ClearingInfo candidate : clearingInfoList) {
        // The cache returns the instance stored first for this id, so a flag set by an earlier
        // event survives. Example: a user event caches info 7 with userSynchronized true; a later
        // supplier event loads a fresh info 7, gets the cached object back, sees the user flag and
        // finishes.
        ClearingInfo info = processClearingInfoCash(candidate);

        if (info != null) {
          // Only infos for this supplier id whose registration is still PENDING are changed;
          // others are skipped.
          if (info.getSupplierId().equals(eventData.getId())
            && info.getRegistration().getStatus().equals(InquiryStatus.PENDING)) {
            info.setSupplierSynchronized(true);

            // The order is finish, then notify, then hard facts; the notification reads the
            // registration after clearing.
            if (info.isUserSynchronized()) {
              processRegistrationFinish(info);
              sendNotificationForNewUser(info);
              doAfterSynchronization();
            } else {
              // Persists the supplier flag so the state is stored while waiting for the user
              // event.
              updateInfo(info);
              log.info("Supplier synchronized.");
            }
          }
        }
      }
    }
  }

  /**
   * Retrieves {@link ClearingInfo} records associated with synchronized {@link Person}. And
   * updates them, setting "User is synchronized".
   * 
   * @param eventData
   *          event data of synchronized user
   */
  public void syncronizePerson(VsmAccountSynchronizedSuccessEventData eventData) {
    log.info("Synchronization of user with uuid=" + eventData.getUuid() + " started.");
    // The person is looked up by uuid, and the infos are found from that person.
    Person person = externalPersonService.findByUuid(eventData.getUuid());
    /*
     * It is possible that more than one supplier synchronize same user, so find all
     * synchronizations.
     */
    List<ClearingInfo> clearingInfoList = synchronizationUtil.findSynchronizingUsersInfos(person);

    if (!clearingInfoList.isEmpty()) {
      log.info("Clearing info found.");
      for (ClearingInfo candidate : clearingInfoList) {
        ClearingInfo info = processClearingInfoCash(candidate);

        // Unlike the supplier path there is no id recheck here; only the PENDING status filters
        // the candidates.
        if (info != null && info.getRegistration().getStatus().equals(InquiryStatus.PENDING)) {
          info.setUserSynchronized(true);

          if (info.isSupplierSynchronized()) {
            processRegistrationFinish(info);
            // The acceptance notice is sent by whichever event completes the pair.
            sendNotificationForNewUser(info);
            doAfterSynchronization();
          } else {
            updateInfo(info);
            log.info("User synchronized.");
          }
        }
      }
    }
  }

  /**
   * Runs once for each completed pair, after the notification.
   */
  private void doAfterSynchronization() {
    clearRegistrationService.generateHardFacts();
  }

  /**
   * Stores the candidate only when its id is absent, then returns whatever is mapped, which may be
   * an older instance.
   */
  private ClearingInfo processClearingInfoCash(ClearingInfo info) {
    clearingInfoCache.putIfAbsent(info.getId(), info);

    return clearingInfoCache.get(info.getId());
  }

  private void sendNotificationForNewUser(final ClearingInfo info) {
    // Without the login of the new user's account there is no one to notify or run as, so nothing
    // is sent.
    if (info.getUserLogin() != null) {
      final String recieverLogin = info.getUserLogin();

      // The notification runs as the receiving user's login, not as the caller's identity.
      authenticationRunner.runAs(new ICommand() {
        @Override
        public void execute() {
          qlfNotificationService.notify("Registration_accepted_external",
            info.getRegistration(), recieverLogin);
        }
      }, recieverLogin);
    }
  }

  /**
   * Updates clearing info.
   * 
   * @param info
   *          clearing info to update
   */
  @Transactional
  private void updateInfo(final ClearingInfo info) {
    // Writes the changed flags of a not-yet-complete pair.
    clearingInfoUpdator.update(info);
  }

  /**
   * Reloads the registration with master data and takes the first open task whose name is one of
   * six release task names. It runs completeClearing as that task's executor, or through
   * runAsSystem, then evicts the info from the cache whether or not a task was found.
   */
  @Transactional
  private void processRegistrationFinish(final ClearingInfo info) {
    log.info("Processing Registration finish. Registration id=" + info.getRegistration().getId());
    // The cast requires the injected loader to be a RegistrationLoader.
    registration = ((RegistrationLoader) registrationLoader)
      .loadMasterData(registrationLoader.load(info.getRegistration().getId()));
    // Find releasing task
    Set<IOpenWorkflowTask> openTasks =
      clearRegistrationService.getWorkflowFacadeService().getOpenTasks(
        new IdClassPair(registration.getId(), registration.getClass()));
    releaseTask = null;
    // The loop stops at the first match in the set's iteration order, so if several release tasks
    // are open, which one is used depends on that order.
    for (IOpenWorkflowTask task : openTasks) {
      if (task.getTaskName().equals("Release_Invited_Registration")
        || task.getTaskName().equals("Release_Quick_Registration")
        || task.getTaskName().equals("Spontaneous_Registration_Clearing")
        || task.getTaskName().equals("Release_Quick_Registration_Third_Party")
        || task.getTaskName().equals("Release_Invited_Registration_Third_Party")
        || task.getTaskName().equals("Spontaneous_Registration_Clearing_Third_Party")) {
        releaseTask = task;
        log.info("Found releasing task " + task.getTaskName());
        break;
      }
    }

    // With no matching task, clearing is not completed and the info is not deleted; it is only
    // removed from the cache below.
    if (releaseTask != null) {
      String releaserLogin = null;

      // A task without an executor falls back to a fixed login constant.
      if (releaseTask.getTaskExecutor() == null) {
        log.info("Executor for clearing task not found. Will use system admin account.");
        releaserLogin = "bcf9adecdeb7df420b7df1efb8e00e5c";
      } else {
        releaserLogin = releaseTask.getTaskExecutor().getLogin();
        log.info("Found releaser with login=" + releaserLogin);
      }

      // That constant selects runAsSystem; any other login runs completeClearing as that user.
      if (releaserLogin.equals("bcf9adecdeb7df420b7df1efb8e00e5c")) {
        authenticationRunner.runAsSystem(new ICommand() {
          @Override
          public void execute() {
            completeClearing(info);
          }
        });
      } else {
        authenticationRunner.runAs(new ICommand() {
          @Override
          public void execute() {
            completeClearing(info);
          }
        }, releaserLogin);
      }
    } else {
      log.info("Clearing task not found.");
    }

    // The two-argument remove deletes the entry only if it still maps to this same instance.
    clearingInfoCache.remove(info.getId(), info);
  }

  /**
   * Opens the release task on the reloaded registration, completes the clearing, and deletes the
   * info. It depends on the fields set just before by processRegistrationFinish.
   */
  final void completeClearing(ClearingInfo info) {
    clearRegistrationService.openTask(releaseTask, registration);
    clearRegistrationService.completeClearing();

    log.info("Clearing for Registration with id=" + info.getRegistration().getId() + ", name="
      + info.getRegistration().getName() + " completed." + "Status:"
      + registration.getStatus().toString());
    // The info is deleted only after clearing completes.
    synchronizationUtil.deleteClearingInfo(info);
    log.info("Clearing info for Registration with id=" + info.getRegistration().getId()
      + "deleted");
  }
}
