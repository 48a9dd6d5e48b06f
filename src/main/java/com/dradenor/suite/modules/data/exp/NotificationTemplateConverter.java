/*
 * Copies a notification template's flags, timing, event name and receivers into a dto. It turns
 * the subject and long text into translation references through the injected multilanguage
 * converter.
 */
package com.dradenor.suite.modules.data.exp;

import com.dradenor.suite.kernel.notification.domain.NotificationTemplate;
import com.dradenor.suite.modules.data.dto.NotificationTemplateDto;

class NotificationTemplateConverter implements IEntityConverter<NotificationTemplate<?, ?>> {

	private IMlStringConverter mlStringConverter;
	
	@Override
	public NotificationTemplateDto convert(NotificationTemplate<?, ?> entity) {
		NotificationTemplateDto dto = new NotificationTemplateDto();
		
		dto.setActive(entity.isActive());
		dto.setRepeatCount(entity.getRepeatCount());
		dto.setRepeatInterval(entity.getRepeatInterval());
		dto.setDelay(entity.getDelay());
		// A missing subject or long text leaves the dto field null, not a -1 reference.
		if (entity.getSubject() != null) {
			dto.setSubject(mlStringConverter.convert(entity.getSubject()));
		}
		if (entity.getLongText() != null) {
			dto.setLongText(mlStringConverter.convert(entity.getLongText()));
		}
		
		dto.setEventName(entity.getEventName());
		dto.setReceivers(entity.getReceiversString());
		
		return dto;
	}

	@Override
	public void setMlStringConverter(IMlStringConverter mlStringConverter) {
		this.mlStringConverter = mlStringConverter;
	}
}
