/*
 * Exports a Scorecard entity as a ScorecardDto. convert runs three fill steps on one DTO: first
 * the plain attributes, then the ordered indicator codes, then one nested AlertDefinitionDto per
 * alert definition, each carrying its sensor. Multilingual texts go through the inherited
 * mlStringConverter, and related indicators are written only by code.
 */
package com.dradenor.suite.modules.data.ris.exp;

import com.dradenor.suite.modules.data.exp.EntityConverter;
import com.dradenor.suite.modules.data.ris.dto.AlertDefinitionDto;
import com.dradenor.suite.modules.data.ris.dto.ScorecardDto;
import com.dradenor.suite.modules.data.ris.dto.SensorDto;
import com.dradenor.suite.modules.ris.domain.alert.AlertDefinition;
import com.dradenor.suite.modules.ris.domain.alert.Sensor;
import com.dradenor.suite.modules.ris.domain.scorecard.IndicatorReference;
import com.dradenor.suite.modules.ris.domain.scorecard.Scorecard;

class ScorecardConverter extends EntityConverter<Scorecard> {

    @Override
    public ScorecardDto convert(Scorecard entity) {
        final ScorecardDto dto = new ScorecardDto();

        fillAttributes(entity, dto);
        fillIndicatorCodes(entity, dto);
        fillAlertDefinitions(entity, dto);

        return dto;
    }

    /**
     * Besides code, title and description, a scorecard has three parallel score groups: index,
     * likelihood and impact. Each group is copied as formula, multilingual description, minimum,
     * max target, max tolerance and maximum.
     */
    private void fillAttributes(Scorecard entity, final ScorecardDto dto) {
        // As for indicators, the code is taken from the pointer held by the history description.
        dto.setCode(entity.getHistoryDescription().getHistorizableObjectPointer().getCode());
        dto.setTitle(mlStringConverter.convert(entity.getTitle()));
        dto.setDescription(mlStringConverter.convert(entity.getDescription()));

        dto.setIndexFormula(entity.getIndexFormula());
        dto.setIndexDescription(mlStringConverter.convert(entity.getIndexDescription()));
        dto.setIndexMin(entity.getIndexMin());
        dto.setMaxIndexTarget(entity.getMaxIndexTarget());
        dto.setMaxIndexTolerance(entity.getMaxIndexTolerance());
        dto.setIndexMax(entity.getIndexMax());

        dto.setLikelihoodFormula(entity.getLikelihoodFormula());
        dto.setLikelihoodDescription(mlStringConverter.convert(entity.getLikelihoodDescription()));
        dto.setLikelihoodMin(entity.getLikelihoodMin());
        dto.setMaxLikelihoodTarget(entity.getMaxLikelihoodTarget());
        dto.setMaxLikelihoodTolerance(entity.getMaxLikelihoodTolerance());
        dto.setLikelihoodMax(entity.getLikelihoodMax());

        dto.setImpactFormula(entity.getImpactFormula());
        dto.setImpactDescription(mlStringConverter.convert(entity.getImpactDescription()));
        dto.setImpactMin(entity.getImpactMin());
        dto.setMaxImpactTarget(entity.getMaxImpactTarget());
        dto.setMaxImpactTolerance(entity.getMaxImpactTolerance());
        dto.setImpactMax(entity.getImpactMax());
    }

    private void fillIndicatorCodes(final Scorecard entity, final ScorecardDto dto) {
        // Walks the sorted references, so the codes keep that order; only each pointer's code is
        // exported.
        for (IndicatorReference ref : entity.getSortedReferences()) {
            dto.getIndicatorCodes().add(ref.getIndicatorPointer().getCode());
        }
    }

    private void fillAlertDefinitions(final Scorecard entity, final ScorecardDto dto) {
        // Definitions are appended in the iteration order of getAlertDefinitions; an empty
        // collection adds nothing.
        for (AlertDefinition def : entity.getAlertDefinitions()) {
            final AlertDefinitionDto defDto = convertDefinition(def);
            dto.getAlertDefinitions().add(defDto);
        }
    }

    /**
     * Copies one definition's flags, texts, settings, threshold, target, duration, change value
     * and notification trigger, then attaches its sensor.
     */
    private AlertDefinitionDto convertDefinition(final AlertDefinition def) {
        final AlertDefinitionDto dto = new AlertDefinitionDto();
        dto.setActive(def.isActive());
        dto.setTitle(mlStringConverter.convert(def.getTitle()));
        dto.setDescription(mlStringConverter.convert(def.getDescription()));
        dto.setImportance(def.getImportance());
        dto.setType(def.getType());
        dto.setRepeating(def.isRepeating());
        dto.setDirection(def.getDirection());
        dto.setTrigger(def.getTrigger());

        dto.setThreshold(def.getThreshold());
        dto.setTargetValue(def.getTargetValue());
        dto.setDuring(def.getDuring());
        dto.setChangeValue(def.getChangeValue());
        dto.setNotificationTrigger(def.getNotificationTrigger());

        fillSensor(dto, def.getSensor());
        return dto;
    }

    /**
     * The sensor is read without a null check, so every definition needs one. Index and indexUsed
     * are always copied, while the indicator code is set only when the sensor points to an
     * indicator.
     */
    private void fillSensor(final AlertDefinitionDto dto, final Sensor sensor) {
        final SensorDto sensorDto = new SensorDto();

        sensorDto.setIndex(sensor.getIndex());
        sensorDto.setIndexUsed(sensor.isIndexUsed());
        if (sensor.getIndicatorPointer() != null)
            sensorDto.setIndicatorCode(sensor.getIndicatorPointer().getCode());
        dto.setSensor(sensorDto);
    }
}
