/*
 * Imports a list of entity DTOs by converting each DTO, optionally importing its participants, and
 * persisting the result. The code registry and translation filler are pushed into the converter on
 * every run, so they must be set on this importer beforehand. A single flush at the end writes all
 * persisted entities to the database together.
 */
package com.dradenor.suite.modules.data.imp;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.data.dto.IEntityDto;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;

import java.util.List;

import org.springframework.beans.factory.annotation.Required;

class EntityImporter implements IEntityImporter {

	private ITranslationFiller translationFiller;
	private CodeRegistry codeRegistry;
	private IEntityPersister<IDomainObject> persister;
	private IDtoConverter<IEntityDto> converter;
	private DAO<DomainObject> dao;
	private IParticipantImporter participantImporter;

	@Override
	public void importEntities(List<IEntityDto> dtoList) {
		// Both values are supplied per run through setters, not at wiring time, so they are
		// checked here before anything is converted.
		Preconditions.checkNotNull(codeRegistry, "Code registry must be configured.");
		Preconditions.checkNotNull(translationFiller, "Translation filler must be configured.");

		// Pushed into the converter on each call so that the converter uses this run's registry
		// and filler, not a previous run's.
		converter.setTranslationFiller(translationFiller);
		converter.setCodeRegistry(codeRegistry);

		for (IEntityDto dto : dtoList) {
			IDomainObject entity = converter.convert(dto);
			// Participants are handled before the entity is persisted. When a participant importer
			// is configured, every converted entity must implement IParticipantsSupport, or the
			// cast throws ClassCastException.
			importParticipants(entity);
			persister.persist(entity);
		}
		// Flushes once after the loop, so changes are written together rather than per entity.
		dao.flush();
	}

	private void importParticipants(IDomainObject entity) {
		if (participantImporter != null) {
			participantImporter.importParticipants((IParticipantsSupport) entity);
		}
	}

	@Override
	public void setCodeRegistry(CodeRegistry codeRegistry) {
		this.codeRegistry = codeRegistry;
	}

	@Override
	public void setTranslationFiller(ITranslationFiller translationFiller) {
		this.translationFiller = translationFiller;
	}

	@Required
	public void setPersister(IEntityPersister<IDomainObject> persister) {
		this.persister = persister;
	}

	@Required
	public void setConverter(IDtoConverter<IEntityDto> converter) {
		this.converter = converter;
	}

	@Required
	public void setDao(DAO<DomainObject> dao) {
		this.dao = dao;
	}

	public void setParticipantImporter(IParticipantImporter participantImporter) {
		this.participantImporter = participantImporter;
	}
}
