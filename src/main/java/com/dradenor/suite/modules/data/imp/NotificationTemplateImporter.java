/*
 * Updates existing notification templates from DTOs rather than creating new ones. For each DTO it
 * queries every template with the same event name and receivers string and copies the scheduling
 * fields and active flag onto them. Long text and subject are rebuilt from the DTO, and each
 * template is saved through the registered Updator service. The entity configuration and
 * translation filler must be set before importEntities, which derives the multilingual string
 * class from the configured entity type. All changes are flushed once after the loop.
 */
package com.dradenor.suite.modules.data.imp;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.notification.domain.NotificationTemplate;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.modules.data.EntityConfiguration;
import com.dradenor.suite.modules.data.IConfigurationAware;
import com.dradenor.suite.modules.data.dto.IEntityDto;
import com.dradenor.suite.modules.data.dto.MlStringDto;
import com.dradenor.suite.modules.data.dto.NotificationTemplateDto;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Required;

class NotificationTemplateImporter implements IEntityImporter, IConfigurationAware {

	private ITranslationFiller translationFiller;
	private DAO<DomainObject> dao;
	private NServiceRegister nServiceRegister;
	private EntityConfiguration config;
	private Class<IMultilanguageString> mlStringType;

	@Override
	public void importEntities(List<IEntityDto> dtoList) {
		// The configuration arrives through IConfigurationAware and the filler through a setter,
		// so both are checked before use.
		Preconditions.checkNotNull(config, "Entity configuration must be provided.");
		Preconditions.checkNotNull(translationFiller, "Translation filler must be configured.");
		// Called on every run, so a changed configuration also changes the string class used by
		// createMlString.
		initMlStringType();		

		for (IEntityDto dto : dtoList) {
			// Every DTO in the list must be a NotificationTemplateDto, or the cast throws
			// ClassCastException.
			updateNotificationTemplates((NotificationTemplateDto) dto);
		}
		dao.flush();
	}

	private void updateNotificationTemplates(NotificationTemplateDto dto) {
		// Order matters: the query throws when nothing matches, so no template is modified or
		// updated for a DTO without matches.
		List<NotificationTemplate> templates = getTemplates(dto);
		modifyTemplates(templates, dto);
		update(templates);
	}

	private void initMlStringType() {
		// Takes the second type argument of the configured entity class's generic superclass as
		// the multilingual string class. This requires that superclass to be parameterized with at
		// least two arguments, the second being a Class. For example, a superclass declared as
		// Base<X, MlString> yields MlString.
		Type base = config.getEntityType().getGenericSuperclass();
		mlStringType = (Class<IMultilanguageString>) ((ParameterizedType) base).getActualTypeArguments()[1];
	}

	private void update(List<NotificationTemplate> templates) {
		Updator<NotificationTemplate> service = nServiceRegister.getService(config.getEntityType(), Updator.class);
		for (NotificationTemplate template : templates) {
			service.update(template);
		}
	}

	private void modifyTemplates(List<NotificationTemplate> templates, NotificationTemplateDto dto) {
		for (NotificationTemplate template : templates) {
			modifyTemplate(template, dto);
		}
	}

	private void modifyTemplate(NotificationTemplate template, NotificationTemplateDto dto) {
		template.setDelay(dto.getDelay());
		template.setRepeatCount(dto.getRepeatCount());
		template.setRepeatInterval(dto.getRepeatInterval());
		template.setActive(dto.isActive());

		// A null long text or subject in the DTO leaves the template's current value untouched.
		// The numeric fields and the active flag are always overwritten.
		if (dto.getLongText() != null) {
			IMultilanguageString longText = createMlString(dto.getLongText());
			template.setLongText(longText);
		}

		if (dto.getSubject() != null) {
			IMultilanguageString subject = createMlString(dto.getSubject());
			template.setSubject(subject);
		}
	}

	private IMultilanguageString createMlString(MlStringDto dto) {
		try {
			// A fresh instance is built per field through the no-argument constructor. Any
			// failure, including one thrown by the filler, is wrapped in InfrastructureException.
			IMultilanguageString string = mlStringType.newInstance();
			translationFiller.fillTranslations(string, dto);
			return string;

		} catch (Exception e) {
			throw new InfrastructureException("Cannot create multilanguage string", e);
		}
	}

	private List<NotificationTemplate> getTemplates(NotificationTemplateDto dto) {
		DetachedCriteria dc = DetachedCriteria.forClass(config.getEntityType());
		// Templates are matched by exact event name and receivers string, so one DTO may update
		// several templates.
		dc.add(Restrictions.eq("eventName", dto.getEventName()));
		dc.add(Restrictions.eq("receiversString", dto.getReceivers()));
		// The alias adds a join to the bundle association, so only templates that have a bundle
		// are returned.
		dc.createAlias("bundle", "ntBundle");

		List<NotificationTemplate> result = dao.findByCriteria(dc);
		// An empty or null result throws; a match with no templates is never silently skipped.
		if (CollectionUtils.isEmpty(result)) {
			error("No notification templates found.", dto);
		}
		return result;
	}

	/**
	 * Adds the entity class, event name and receivers to the message, then always throws.
	 */
	private void error(String msg, NotificationTemplateDto dto) {
		String info = String.format(" Class: '%s', event name: '%s', receivers: '%s'",
				config.getEntityType().getName(), dto.getEventName(), dto.getReceivers());
		throw new InfrastructureException(msg + info);
	}

	@Override
	public void setCodeRegistry(CodeRegistry codeRegistry) {
	}

	@Override
	public void setConfig(EntityConfiguration config) {
		this.config = config;
	}

	@Required
	public void setDao(DAO<DomainObject> dao) {
		this.dao = dao;
	}

	@Required
	public void setnServiceRegister(NServiceRegister nServiceRegister) {
		this.nServiceRegister = nServiceRegister;
	}

	@Override
	public void setTranslationFiller(ITranslationFiller translationFiller) {
		this.translationFiller = translationFiller;
	}
}
