/*
 * Persists imported risk assessment rows. The import framework obtains an empty RiskAssessmentInfo
 * from createNewObject to fill, then passes each filled object to processObjectToStore. That
 * method rejects any other type, hands the import context to the injected RiskImportService, and
 * runs the whole assessment creation as the participant who holds the RESPONSIBLE role in that
 * row.
 */
package com.dradenor.suite.modules.ris.importdefinition;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.modules.impexp.exception.ImportProcessException;
import com.dradenor.suite.modules.impexp.imp.command.process.StandartPersister;
import com.dradenor.suite.modules.impexp.imp.config.DomainEntityInfo;
import com.dradenor.suite.modules.impexp.imp.context.IImportContext;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.ris.domain.participants.AssessmentParticipantRole;
import com.dradenor.suite.modules.ris.importdefinition.domain.RiskAssessmentInfo;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class RiskImportPersister extends StandartPersister {

	@Autowired
	private RiskImportService importService;
	@Autowired
	private AuthenticationRunner authenticationRunner;

	@Override
	protected Object createNewObject(DomainEntityInfo domainEntityInfo) {
		return new RiskAssessmentInfo();
	}

	@Override
	protected void processObjectToStore(IImportContext impCtx, Object objToStore) {
		// Any object other than a RiskAssessmentInfo stops the import with a translatable error
		// instead of a ClassCastException further down.
		if (!(objToStore instanceof RiskAssessmentInfo)) {
			throw new ImportProcessException(new TranslatableLabel("import.validation.exception.wrong.object.type"));
		}
		// The context is set on the service before the initiation call so that call works against
		// the current import.
		importService.setImportContext(impCtx);
		processAssessmentByResponsible((RiskAssessmentInfo) objToStore);
	}

	/**
	 * The initiation runs inside runAs, so the assessment is created by the responsible
	 * participant rather than by the user who started the import.
	 */
	private void processAssessmentByResponsible(final RiskAssessmentInfo riskAssessmentInfo) {
		String responsible = getResponsible(riskAssessmentInfo);
		authenticationRunner.runAs(new ICommand() {

			@Override
			public void execute() {
				importService.initiateRiskAssessment(riskAssessmentInfo);
			}
		}, responsible);
	}

	/**
	 * Walks the participant-to-role entries in iteration order and returns the key of the first
	 * RESPONSIBLE entry; if several participants hold that role, that order decides which one is
	 * used.
	 */
	private String getResponsible(RiskAssessmentInfo riskAssessmentInfo) {
		for (Map.Entry<String, IParticipantRole> participant : riskAssessmentInfo.getParticipantRoleMap().entries()) {
			if (participant.getValue().equals(AssessmentParticipantRole.RESPONSIBLE)) {
				return participant.getKey();
			}
		}
		// A row without a responsible participant yields null, which is passed unchanged to runAs.
		return null;
	}
}
