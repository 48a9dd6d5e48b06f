/*
 * Stores each imported ClassificationInfo by starting a classification through the import service,
 * as the user who holds the RESPONSIBLE role. processObjectToStore rejects any other object type,
 * hands the current import context to the service, and then runs the initiation under that user.
 * createNewObject supplies empty ClassificationInfo instances for the inherited persisting flow.
 */
package com.dradenor.suite.modules.cla.importdefinition;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.modules.cla.domain.ClaParticipantRole;
import com.dradenor.suite.modules.cla.importdefinition.domain.ClassificationInfo;
import com.dradenor.suite.modules.impexp.exception.ImportProcessException;
import com.dradenor.suite.modules.impexp.imp.command.process.StandartPersister;
import com.dradenor.suite.modules.impexp.imp.config.DomainEntityInfo;
import com.dradenor.suite.modules.impexp.imp.context.IImportContext;
import com.dradenor.suite.modules.participant.IParticipantRole;

import java.util.Collection;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class ClaImportPersister extends StandartPersister {

	@Qualifier("claImportService")
	@Autowired
	private ClaImportService importService;
	
	@Autowired
	private AuthenticationRunner authenticationRunner;
	
	@Override
	protected Object createNewObject(DomainEntityInfo domainEntityInfo) { //NOSONAR
		return new ClassificationInfo();
	}
	
	@Override
	protected void processObjectToStore(IImportContext impCtx, Object objToStore) {
		if(!(objToStore instanceof ClassificationInfo)) {
			throw new ImportProcessException(new TranslatableLabel("import.validation.exception.wrong.object.type"));
		}
		
		// The context is set on the shared service bean before initiation, so the service works
		// with the context of the current store call.
		importService.setImportContext(impCtx);
		processClassificationByResponsible((ClassificationInfo)objToStore);
	}

	private void processClassificationByResponsible(final ClassificationInfo classificationInfo) {
		String responsible = getResponsible(classificationInfo);
		// The classification is initiated inside runAs, so it is created under the responsible
		// user's identity rather than the caller's.
		authenticationRunner.runAs(new ICommand() {
			@Override
			public void execute() {
				importService.initiateClassification(classificationInfo);
			}
		}, responsible);
	}

	/**
	 * Walks the participant-to-roles map and returns the first key whose roles include
	 * RESPONSIBLE. When several participants hold that role, the map's iteration order decides
	 * which one wins. If no participant holds it, the method returns null.
	 */
	private String getResponsible(ClassificationInfo classificationInfo) {
		for (Map.Entry<String, Collection<IParticipantRole>> entry : classificationInfo.getParticipantRoleMap().asMap().entrySet()) {
			if (entry.getValue().contains(ClaParticipantRole.RESPONSIBLE)) {
				return entry.getKey();
			}
		}
		return null;
	}
	
}
