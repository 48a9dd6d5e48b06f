/*
 * Writes diagnostic lines about a post-function run into a caller-supplied
 * MctPostFunctionLogBuffer. One method records which workflow event was recognised for a measure.
 * The other records the result code and a snapshot of the generated measure, the source object and
 * the template it came from. Both only append, and reading or clearing the buffer is left to the
 * caller.
 */
package com.dradenor.suite.modules.meacontrolling.postfunction.logging;

import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.postfunction.configuration.MctPostFunctionWorkflowEvent;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantStoreStatelessServiceImpl;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToDTOTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.postfunction.services.IPostFunctionSupport;

public class MctPostFunctionLogHelper {

    /**
     * Appends a header naming the recognised event, or a NULL notice when none was passed, then
     * the measure's name and status and the task instance name; domainObject and logBuffer are
     * dereferenced without checks.
     */
    public static void logWorkFlowEventDetails(final MctMeasure domainObject, final String name, final MctPostFunctionWorkflowEvent recognizedWorkFlowEvenet, final MctPostFunctionLogBuffer logBuffer) {
        if (recognizedWorkFlowEvenet != null) {
            logBuffer.addMessage("  getPostFunctionWorkflowEvent(...) returns: " + recognizedWorkFlowEvenet.name());
        } else {
            logBuffer.addMessage("  getPostFunctionWorkflowEvent(...) returns: NULL. No workFlow event associated with executed XWETaskInstance.");
        }
        logBuffer.addMessage("    Details:");
        logBuffer.addMessage("       DomainObject.name: " + domainObject.getName());
        logBuffer.addMessage("       DomainObject.status: " + domainObject.getStatus());
        logBuffer.addMessage("       XWETaskInstance.name: " + name);

    }

    /**
     * Appends the result code, then generated-measure details, source scope sizes and template
     * settings; only generatedMeasure is null-checked, while sourceObject, template, the service
     * and the collections they return are dereferenced directly.
     */
    public static void logPostFunctionProcessingResult(
            final String resultCode,
            final MctMeasure generatedMeasure, 
            final IPostFunctionSupport sourceObject,
            final MctActionTemplate template,
            final MctPostFunctionLogBuffer logBuffer,
            final ParticipantStoreStatelessServiceImpl participantStoreStatelessService){
        logBuffer.addMessage("  PostFunction result code: " + resultCode);
        // Concatenation prints a null measure as the text null; the branch below writes the
        // matching details.
        logBuffer.addMessage("  initiateAndGetXXXXXXX(...) returns: " + generatedMeasure);
        logBuffer.addMessage("    Details:");
        if (generatedMeasure != null) {
            logBuffer.addMessage("       GeneratedObject.name: " + generatedMeasure.getName());
            logBuffer.addMessage("       GeneratedObject.status: " + generatedMeasure.getStatus());
            if (generatedMeasure.getSuppliers() != null) {
                logBuffer.addMessage("       GeneratedObject.supplier: " + generatedMeasure.getSuppliers());
            } else {
                logBuffer.addMessage("       GeneratedObject.suppliers are not defined");
            }
            // Category and organization lines are written only when a type is set, because both
            // scope-type names are read from it; the categories and organizations collections are
            // then used without null checks.
            if(generatedMeasure.getType() != null){
                logBuffer.addMessage("       GeneratedObject.CategoryScopeType: " + generatedMeasure.getType().getMultiCategoryType().name());
                logBuffer.addMessage("       GeneratedObject.categoriesCount: " + generatedMeasure.getCategories().size());
                logBuffer.addMessage("       GeneratedObject.OrganizationScopeType: " + generatedMeasure.getType().getMultiOrganizationType().name());
                logBuffer.addMessage("       GeneratedObject.organizationsCount: " + generatedMeasure.getOrganizations().size());
            }
        } else {
            logBuffer.addMessage("       GeneratedObject is NULL");
        }
        // An empty message still appends a line separator, leaving a blank line between sections.
        logBuffer.addMessage("");
        logBuffer.addMessage("       SourceObject.name: " + sourceObject.getName());
        logBuffer.addMessage("       SourceObject.SupplierScope " + sourceObject.getScopeSuppliers());
        logBuffer.addMessage("       SourceObject.categoriesCount: " + sourceObject.getScopeMaterialGroups().size());
        logBuffer.addMessage("       SourceObject.organizationsCount: " + sourceObject.getScopeOrganizations().size());
        logBuffer.addMessage("");
        logBuffer.addMessage("       SourceTemplate.title: " + template.getTitle().getTranslation());
        logBuffer.addMessage("       SourceTemplate.isActive: " + template.isActive());
        logBuffer.addMessage("       SourceTemplate.isAutoStart: " + template.isAutoStart());
        logBuffer.addMessage("       SourceTemplate.categoriesCount: " + template.getCategories().size());
        logBuffer.addMessage("       SourceTemplate.organizationsCount: " + template.getOrganizations().size());
        // Logs whatever findAll returns for the template's participants, using a new DTO
        // transformer and the isEveryUserFilter walker filter, rendered through string
        // concatenation.
        logBuffer.addMessage("       SourceTemplate.participantsCount: " + participantStoreStatelessService.findAll(template, new ParticipantToDTOTransformer(), ParticipantsWalkerBuilder.isEveryUserFilter()));
    }
}
