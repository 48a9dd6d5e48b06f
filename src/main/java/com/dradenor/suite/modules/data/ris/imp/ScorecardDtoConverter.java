/*
 * Builds a new Scorecard entity from an exported scorecard DTO. convert registers the code change
 * and copies translations. It then fills the index, likelihood and impact groups in turn, where
 * each rewrites a formula's old indicator codes and copies its bounds. Next it adds indicator
 * references and alert definitions. References and sensors translate indicator codes through
 * codeRegistry and turn the new codes into IndicatorPointer proxies, so they depend on codes the
 * indicator converter registered earlier. Both helpers must be injected before convert runs.
 */
package com.dradenor.suite.modules.data.ris.imp;

import com.dradenor.suite.modules.data.imp.EntityDtoConverter;
import com.dradenor.suite.modules.data.imp.FormulaImportHelper;
import com.dradenor.suite.modules.data.ris.dto.AlertDefinitionDto;
import com.dradenor.suite.modules.data.ris.dto.ScorecardDto;
import com.dradenor.suite.modules.data.ris.dto.SensorDto;
import com.dradenor.suite.modules.ris.domain.alert.AlertDefinition;
import com.dradenor.suite.modules.ris.domain.alert.Sensor;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.domain.indicator.IndicatorPointer;
import com.dradenor.suite.modules.ris.domain.scorecard.IndicatorReference;
import com.dradenor.suite.modules.ris.domain.scorecard.Scorecard;
import com.dradenor.suite.modules.ris.util.FormulaUtil;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

class ScorecardDtoConverter extends EntityDtoConverter<ScorecardDto> {

    private FormulaImportHelper formulaHelper;
    private FormulaUtil formulaUtil;

    @Override
    public Scorecard convert(ScorecardDto dto) {
        final Scorecard scorecard = instantiate(Scorecard.class);
        // This registers the exported scorecard code so that other converters, such as the
        // template converter, can translate it with getRegisteredCode.
        codeRegistry.registerCodeChange(Scorecard.class, dto.getCode(), scorecard.getCode());
        translationFiller.fillTranslations(scorecard.getTitle(), dto.getTitle());
        translationFiller.fillTranslations(scorecard.getDescription(), dto.getDescription());
        // fill index attributes
        fillIndexAttributes(scorecard, dto);
        // fill likelihood atributes
        fillLikelihoodAttributes(scorecard, dto);
        // fill impact attributes
        fillImpactAttributes(scorecard, dto);
        // fill list of indicator references
        fillIndicatorReferences(scorecard, dto.getIndicatorCodes());
        // fill list of alert definitions
        fillAlertDefinitions(scorecard, dto.getAlertDefinitions());
        return scorecard;
    }

    private void fillIndexAttributes(Scorecard scorecard, ScorecardDto dto) {
        // Only the index formula passes FormulaUtil's special codes as an extra argument to
        // replaceOldCodes. The likelihood and impact formulas use the three-argument form.
        final Set<String> excluded = formulaUtil.getSpecialCodes();
        final String formula = formulaHelper.replaceOldCodes(dto.getIndexFormula(), codeRegistry, Indicator.class, excluded);
        scorecard.setIndexFormula(formula);
        // The min, max target, max tolerance and max values below are copied unchanged, with no
        // check of their order.
        translationFiller.fillTranslations(scorecard.getIndexDescription(), dto.getIndexDescription());
        // copy plain attributes
        scorecard.setIndexMin(dto.getIndexMin());
        scorecard.setMaxIndexTarget(dto.getMaxIndexTarget());
        scorecard.setMaxIndexTolerance(dto.getMaxIndexTolerance());
        scorecard.setIndexMax(dto.getIndexMax());
    }

    private void fillLikelihoodAttributes(Scorecard scorecard, ScorecardDto dto) {
        // Unlike the index formula, no excluded codes are passed here, and the same holds for the
        // impact formula.
        final String formula = formulaHelper.replaceOldCodes(dto.getLikelihoodFormula(), codeRegistry, Indicator.class);
        scorecard.setLikelihoodFormula(formula);
        translationFiller.fillTranslations(scorecard.getLikelihoodDescription(), dto.getLikelihoodDescription());
        // copy plain attributes
        scorecard.setLikelihoodMin(dto.getLikelihoodMin());
        scorecard.setMaxLikelihoodTarget(dto.getMaxLikelihoodTarget());
        scorecard.setMaxLikelihoodTolerance(dto.getMaxLikelihoodTolerance());
        scorecard.setLikelihoodMax(dto.getLikelihoodMax());
    }

    private void fillImpactAttributes(Scorecard scorecard, ScorecardDto dto) {
        final String formula = formulaHelper.replaceOldCodes(dto.getImpactFormula(), codeRegistry, Indicator.class);
        scorecard.setImpactFormula(formula);
        translationFiller.fillTranslations(scorecard.getImpactDescription(), dto.getImpactDescription());
        // copy plain attributes
        scorecard.setImpactMin(dto.getImpactMin());
        scorecard.setMaxImpactTarget(dto.getMaxImpactTarget());
        scorecard.setMaxImpactTolerance(dto.getMaxImpactTolerance());
        scorecard.setImpactMax(dto.getImpactMax());
    }

    /**
     * Each code in list order yields its own new IndicatorReference. A null list would throw on
     * iteration.
     */
    private void fillIndicatorReferences(Scorecard scorecard, List<String> indicatorCodes) {
        for (String code : indicatorCodes) {
            final IndicatorReference reference = createIndicatorReference(scorecard, code);
            scorecard.addReference(reference);
        }
    }

    private IndicatorReference createIndicatorReference(Scorecard scorecard, String code) {
        // The exported indicator code is mapped to the new code first, and the proxy is looked up
        // by that new code. The reference is linked to the scorecard here as well as added by the
        // caller.
        final String newCode = codeRegistry.getRegisteredCode(Indicator.class, code);
        final IndicatorReference reference = new IndicatorReference();
        final IndicatorPointer pointer = dependencyProvider.getProxyByCode(IndicatorPointer.class, newCode);
        reference.setIndicatorPointer(pointer);
        reference.setScorecard(scorecard);
        return reference;
    }

    /**
     * Each definition is added to the collection returned by getAlertDefinitions and also keeps a
     * back-reference to the scorecard, set in createAlertDefinition.
     */
    private void fillAlertDefinitions(Scorecard scorecard, List<AlertDefinitionDto> defDtoList) {
        for (AlertDefinitionDto defDto : defDtoList) {
            AlertDefinition alertDef = createAlertDefinition(scorecard, defDto);
            scorecard.getAlertDefinitions().add(alertDef);
        }
    }

    private AlertDefinition createAlertDefinition(Scorecard scorecard, AlertDefinitionDto defDto) {
        final AlertDefinition alertDef = new AlertDefinition();
        alertDef.setActive(defDto.isActive());
        translationFiller.fillTranslations(alertDef.getTitle(), defDto.getTitle());
        translationFiller.fillTranslations(alertDef.getDescription(), defDto.getDescription());
        alertDef.setScorecard(scorecard);
        alertDef.setImportance(defDto.getImportance());
        alertDef.setType(defDto.getType());
        alertDef.setRepeating(defDto.isRepeating());
        alertDef.setDirection(defDto.getDirection());
        alertDef.setTrigger(defDto.getTrigger());
        alertDef.setThreshold(defDto.getThreshold());
        alertDef.setTargetValue(defDto.getTargetValue());
        alertDef.setDuring(defDto.getDuring());
        alertDef.setChangeValue(defDto.getChangeValue());
        alertDef.setNotificationTrigger(defDto.getNotificationTrigger());
        // fill sensor attributes
        fillSensor(alertDef.getSensor(), defDto.getSensor());
        return alertDef;
    }

    /**
     * The index flag and index are always copied. The indicator pointer is set only when the DTO
     * names an indicator code, so a null code leaves the sensor's existing pointer unchanged.
     */
    private void fillSensor(Sensor sensor, SensorDto sensorDto) {
        sensor.setIndexUsed(sensorDto.isIndexUsed());
        sensor.setIndex(sensorDto.getIndex());
        if (sensorDto.getIndicatorCode() != null) {
            // fill indicator pointer
            final String newCode = codeRegistry.getRegisteredCode(Indicator.class, sensorDto.getIndicatorCode());
            final IndicatorPointer pointer = dependencyProvider.getProxyByCode(IndicatorPointer.class, newCode);
            sensor.setIndicatorPointer(pointer);
        }
    }

    /**
     * fillIndexAttributes, fillLikelihoodAttributes and fillImpactAttributes all dereference this
     * helper.
     */
    @Required
    public void setFormulaHelper(FormulaImportHelper formulaHelper) {
        this.formulaHelper = formulaHelper;
    }

    @Required
    public void setFormulaUtil(FormulaUtil formulaUtil) {
        // The special codes from this utility are read only by fillIndexAttributes.
        this.formulaUtil = formulaUtil;
    }

}
