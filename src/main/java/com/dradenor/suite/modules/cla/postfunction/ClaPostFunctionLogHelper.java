/*
 * Formats diagnostic details about CLA post-function processing into a ClaPostFunctionLogBuffer,
 * one line per addMessage, with indented labels. Three static methods cover the stages: the
 * workflow event recognised for a task, the outcome of the condition check, and the result of
 * creating a classification from a source object and template. Each only appends text; the caller
 * owns the buffer and decides when to read it with getMessagesAndClear.
 */
package com.dradenor.suite.modules.cla.postfunction;

import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.ClaTemplate;
import com.dradenor.suite.modules.cla.postfunction.newapproach.ClaPostFunctionWorkflowEvent;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantStoreStatelessServiceImpl;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToDTOTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.postfunction.services.IPostFunctionSupport;

public class ClaPostFunctionLogHelper {
  /**
   * Logs the recognised workflow event by its name, or a NULL notice when none was found, then the
   * classification's name and status and the task name. The event may be null; the classification
   * may not, as its getters are called unguarded.
   */
  public static void logWorkFlowEventDetails(ClaClassification
                                                 classification,
                                             String taskName,
                                             ClaPostFunctionWorkflowEvent
                                                 recognizedWorkFlowEvenet,
                                             ClaPostFunctionLogBuffer
                                                 logBuffer) {
    if (recognizedWorkFlowEvenet != null) {
      logBuffer.addMessage(
          new StringBuilder()
              .append("  getPostFunctionWorkflowEvent(...) returns: ")
              .append(recognizedWorkFlowEvenet.name()).toString());
    } else {
      logBuffer.addMessage("  getPostFunctionWorkflowEvent(...) returns: " +
          "NULL. No workFlow event associated with executed " +
          "XWETaskInstance.");
    }
    logBuffer.addMessage("    Details:");
    logBuffer.addMessage(new StringBuilder().append("       DomainObject.name: ")
        .append(classification.getName()).toString());
    logBuffer.addMessage(new StringBuilder().append("       DomainObject.status: ")
        .append(classification.getStatus()).toString());
    logBuffer.addMessage(new StringBuilder().append("       XWETaskInstance.name: ")
        .append(taskName).toString());
  }

  /**
   * Logs whether the conditions passed together with the values they were judged on: the
   * classification's result score and result class name, the post-function's dependency rule and
   * its number of conditions.
   */
  public static void logCheckConditionsDetails(ClaClassification
                                                   classification,
                                               PostFunction postFunction,
                                               boolean checkResult,
                                               ClaPostFunctionLogBuffer
                                                   logBuffer) {
    logBuffer.addMessage(
        new StringBuilder()
            .append("  checkConditions(...) returns: ")
            .append(checkResult).toString());
    logBuffer.addMessage("    Details:");
    logBuffer.addMessage(
        new StringBuilder()
            .append("       DomainObject.name: ")
            .append(classification.getName()).toString());
    // getResult() and its class are used without null checks, so the classification must already
    // have a result with a class set, or a NullPointerException ends the logging.
    logBuffer.addMessage(
        new StringBuilder()
            .append("       DomainObject.result: ")
            .append(classification.getResult().getResultScore()).toString());
    logBuffer.addMessage(
        new StringBuilder()
            .append("       DomainObject.class: ")
            .append(classification.getResult().getResultClass().getName().getTranslation()).toString());
    // The dependency rule and the conditions collection must also be non-null here.
    logBuffer.addMessage(
        new StringBuilder()
            .append("       PostFunction.getDependencyRule: ")
            .append(postFunction.getDependencyRule().name()).toString());
    logBuffer.addMessage(
        new StringBuilder()
            .append("       PostFunction.conditionsNumber: ")
            .append(postFunction.getConditions().size()).toString());
  }

  /**
   * Logs the result code, the generated classification, the source object and the source template.
   * Only the classification, its supplier and the template's scorecard are null-checked; every
   * other argument and the nested getters used below must be non-null.
   */
  public static void logPostFunctionProcessingResult(String resultCode,
                                                     ClaClassification
                                                         classification,
                                                     IPostFunctionSupport
                                                         sourceObject,
                                                     ClaTemplate
                                                         sourceTemplate,
                                                     ClaPostFunctionLogBuffer
                                                         logBuffer,
                                                     ParticipantStoreStatelessServiceImpl
                                                     participantStoreStatelessService) {
    logBuffer.addMessage(
        new StringBuilder()
            .append("  PostFunction result code: ")
            .append(resultCode).toString());
    // StringBuilder.append(Object) writes the classification's toString, or the text null when
    // none was generated, so this line appears in both cases.
    logBuffer.addMessage(
        new StringBuilder()
            .append("  initiateAndGetClassification(...) returns: ")
            .append(classification).toString());
    logBuffer.addMessage("    Details:");
    // Details of the generated object are listed only when it exists; otherwise a single NULL line
    // replaces them.
    if (classification != null) {
      logBuffer.addMessage(
          new StringBuilder()
              .append("       GeneratedObject.name: ")
              .append(classification.getName()).toString());
      logBuffer.addMessage(
          new StringBuilder()
              .append("       GeneratedObject.status: ")
              .append(classification.getStatus()).toString());
      // A missing supplier gets a fixed notice instead of being printed as null.
      if (classification.getSupplier() != null) {
        logBuffer.addMessage(
            new StringBuilder()
                .append("       GeneratedObject.supplier: ")
                .append(classification.getSupplier()).toString());
      } else {
        logBuffer.addMessage(
          "       SourceObject.supplier: is not defined");
      }
      // getType() must be non-null; its category and organization scopes are printed by enum name,
      // next to the matching collection sizes.
      logBuffer.addMessage(
          new StringBuilder()
              .append("       GeneratedObject.CategoryScopeType: ")
              .append(classification.getType()
                  .getCategoryScope().name()).toString());
      logBuffer.addMessage(
          new StringBuilder()
              .append("       GeneratedObject.categoriesCount: ")
              .append(classification.getCategories().size()).toString());
      logBuffer.addMessage(
          new StringBuilder()
              .append("       GeneratedObject.OrganizationScopeType: ")
              .append(classification.getType()
                  .getOrganizationScope().name()).toString());
      logBuffer.addMessage(
          new StringBuilder()
              .append("       GeneratedObject.organizationsCount: ")
              .append(classification.getOrganizations().size()).toString());
    } else {
      logBuffer.addMessage("       GeneratedObject is NULL");
    }
    // An empty message yields a blank line, because addMessage still prepends the separator; it
    // separates the generated, source-object and template blocks.
    logBuffer.addMessage(""); //here is a "human" create source obj. details
    logBuffer.addMessage(
        new StringBuilder()
            .append("       SourceObject.name: ")
            .append(sourceObject.getName()).toString());
    // The supplier scope is printed through its string form, while categories and organizations
    // below are printed only as counts.
    logBuffer.addMessage(
        new StringBuilder()
            .append("       SourceObject.SupplierScope ")
            .append(sourceObject.getScopeSuppliers()).toString());
    logBuffer.addMessage(
        new StringBuilder()
            .append("       SourceObject.categoriesCount: ")
            .append(sourceObject.getScopeMaterialGroups().size()).toString());
    logBuffer.addMessage(
        new StringBuilder()
            .append("       SourceObject.organizationsCount: ")
            .append(sourceObject.getScopeOrganizations().size()).toString());
    logBuffer.addMessage(""); //here is a "human" create source obj. details
    logBuffer.addMessage(
        new StringBuilder()
            .append("       SourceTemplate.title: ")
            .append(sourceTemplate.getTitle().getTranslation()).toString());
    logBuffer.addMessage(
        new StringBuilder()
            .append("       SourceTemplate.isActive: ")
            .append(sourceTemplate.isActive()).toString());
    logBuffer.addMessage(
        new StringBuilder()
            .append("       SourceTemplate.isAutoStart: ")
            .append(sourceTemplate.isAutoStart()).toString());
    // The template may have no scorecard; only then is the NULL notice written instead of the
    // translated scorecard name.
    if (sourceTemplate.getScorecard() != null) {
      logBuffer.addMessage(
          new StringBuilder()
              .append("       SourceTemplate.scorecardName: ")
              .append(sourceTemplate.getScorecard().getName().getTranslation()).toString());
    } else {
      logBuffer.addMessage(
          "       SourceTemplate.scorecard is NULL");
    }
    logBuffer.addMessage(
        new StringBuilder()
            .append("       SourceTemplate.categoriesCount: ")
            .append(sourceTemplate.getCategories().size()).toString());
    logBuffer.addMessage(
        new StringBuilder()
            .append("       SourceTemplate.organizationsCount: ")
            .append(sourceTemplate.getOrganizations().size()).toString());
    // Counting participants runs a full lookup in the participant store: every participant of the
    // template passing the every-user filter is turned into a DTO, and only the size of the result
    // is logged.
    logBuffer.addMessage(
        new StringBuilder()
            .append("       SourceTemplate.participantsCount: ")
            .append(participantStoreStatelessService
                .findAll(sourceTemplate, new ParticipantToDTOTransformer(),
                         ParticipantsWalkerBuilder.isEveryUserFilter()).size()).toString());
  }
}
