package com.dradenor.suite.modules.impexp.imp.command.rules;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.imp.command.process.ImportObjectPropertiesUtils;
import com.dradenor.suite.modules.impexp.imp.datasource.filesource.IImpExpFileSource;
import com.dradenor.suite.modules.impexp.imp.datasource.filesource.ImpExpFileSourceManager;
import com.dradenor.suite.modules.impexp.imp.domain.IImpExp;
import com.dradenor.suite.modules.impexp.imp.domain.IImpExpError;
import com.dradenor.suite.modules.impexp.imp.services.IImportErrorService;
import com.dradenor.suite.modules.impexp.imp.util.ObjectWrapper;
import com.dradenor.suite.modules.impexp.util.ImpExpUtils;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.NotImplementedException;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Предназначен для проверки
 * и установки значений свойств объектов импорта/экспорта
 *
 * @param <ImpExp>
 */
public abstract class BaseImpExpCheckUtils<ImpExp extends IImpExp, ImpExpError extends IImpExpError>
        implements IImpExpCheckUtils<ImpExp, ImpExpError> {
    private static Logger log = Log.getLogger(BaseImpExpCheckUtils.class);

    public static final String EXP_DEPENDS_ON = "Depends on other";

    public static final String EXP_NOT_NULL = "NOT NULL";

    public static final String ATTACHMENT = "attachment";


    private ImportObjectPropertiesUtils impExpObjectPropertiesUtils;

    private ImpExpUtils impExpUtils;

    /**
     * Сервис работы с ошибками проверки импорта
     */
    protected IImportErrorService<ImpExp, ImpExpError> impExpErrorService;

    /**
     * @return the impExpErrorService
     */
    public IImportErrorService<ImpExp, ImpExpError> getImpExpErrorService() {
        return impExpErrorService;
    }

    /**
     * @param impExpErrorService the impExpErrorService to set
     */
    public void setImpExpErrorService(
            IImportErrorService<ImpExp, ImpExpError> impExpErrorService) {
        this.impExpErrorService = impExpErrorService;
    }

    /**
     * Setter for ImpExpObjectPropertiesUtils
     *
     * @param impExpObjectPropertiesUtils  - given value
     */
    public void setImpExpObjectPropertiesUtils(ImportObjectPropertiesUtils impExpObjectPropertiesUtils) {
        this.impExpObjectPropertiesUtils = impExpObjectPropertiesUtils;
    }

    /**
     * @param impExpUtils the impExpUtils to set
     */
    public void setImpExpUtils(ImpExpUtils impExpUtils) {
        this.impExpUtils = impExpUtils;
    }

    public ImpExpUtils getImpExpUtils() {
        return impExpUtils;
    }

    @Autowired
    private ImpExpFileSourceManager impExpFileSourceManager;

    /**
     * Установить свойства объекта импорта
     *
     * @param impExpObj           - Целевой объект импорта
     * @param propertiesToSet     - Набор свойств и значений для установки
     * @param sbLog               - Буфер для записи установленных значений
     * @return true - операция успешна, false операция не произведена
     */
    @Override
    public boolean setImpExpProperties(ImpExp impExpObj, Map<String, Object> propertiesToSet, StringBuilder sbLog) {
        // Entries are applied in the map's iteration order; a HashMap gives no fixed order, so
        // properties must not depend on each other being set first.
        assert propertiesToSet != null;
        StringBuilder sb = new StringBuilder();
        boolean checkPassed = true;
        for (Map.Entry<String, Object> stringObjectEntry : propertiesToSet.entrySet()) {
            String propertyName = stringObjectEntry.getKey();
            Object valueToSet = stringObjectEntry.getValue();
            // Result codes: 1 set by the subclass, 0 linked property, -1 unknown to the subclass
            // and handed to the generic reflective setter.
            int propertySetResult = setImpExpProperty(impExpObj, propertyName, valueToSet);
            // Специфичные Import properties названия полей в базе == названиям свойств классов бизнес логики
            if (propertySetResult == -1) {
                // "attachment" cannot be set generically, so it stops the whole call; properties
                // set earlier in the loop stay changed.
                if (ATTACHMENT.equals(propertyName)) {
                    // Property designed for setting effected properties
                    throw new NotImplementedException();
                }
                impExpObjectPropertiesUtils.setObjectProperty(impExpObj, propertyName, valueToSet);
            } else if (propertySetResult == 0) {
                // Property designed for setting linked property, - is empty
                // Have to implement linked field set
                throw new NotImplementedException();
            }
            // Every handled property is logged here, whichever path set it.
            sb.append(String.format("ImpExp '%s', property: '%s' value: '%s' %n", impExpObj.getId(), propertyName, valueToSet));
        }
        sbLog.append(sb.toString());
        // Always true: failures surface as exceptions, not as a false result.
        return checkPassed;
    }

    /**
     * Установить значение объекта импорта
     *
     * @param impExpObj           - Целевой объект импорта
     * @param propertyName        - Название проверяемого свойства объекта
     * @param valueToSet          - Значение для установки
     * @return result of check
     * 1 - if property set, 0 - linked property changed, -1 property not found
     */
    protected abstract int setImpExpProperty(ImpExp impExpObj, String propertyName, Object valueToSet);

    /**
     * Проверить набор полей объекта на соответствие проверяемых значений
     * Если propertiesCheckResult != null, при addCheckedPropertiesToResult=false заполняются только те свойства которые не соответсвуют свойствам объекта,
     * при addCheckedPropertiesToResult=true заполняются все проверяемые свойства
     *
     * @param impExpObj           - Целевой объект импорта
     * @param propertiesToCheck   - Набор свойств и допустимых значений для проверки,
     *                              для свойства достаточно совпадения хотя бы с одним из значений
     * @param propertiesCheckResult - Список для результатов проверки свойств
     * @param addCheckedPropertiesToResult - добавлять ли в результат все проверенные свойства
     * @return false - if at least one of properties matches none of its specified values
     */
    @Override
    public boolean checkImpExpProperties(ImpExp impExpObj, Map<String, List<Object>> propertiesToCheck, List<PropertyCheckResult> propertiesCheckResult,
            boolean addCheckedPropertiesToResult) {
        // A property with several expected values passes when any one matches (OR); the object
        // passes only when every property passes (AND).
        assert propertiesToCheck != null;
        boolean checkPassed = true;
        for (Map.Entry<String, List<Object>> stringListEntry : propertiesToCheck.entrySet()) {
            String propertyName = stringListEntry.getKey();
            List<Object> expectedValues = stringListEntry.getValue();
            // One wrapper per property is shared by all its expected values, so the reported
            // actual value is the one left by the last comparison tried.
            ObjectWrapper actualValueWrapper = new ObjectWrapper();
            boolean propertyCheck = false;

            // An empty expected-value list leaves propertyCheck false, so that property always
            // fails.
            for (Object expectedValue : expectedValues) {
            	log.trace(String.format("About to check property: %s, expected value: %s", propertyName, expectedValue));
                int checkResult = checkImpExpProperty(impExpObj, propertyName, expectedValue, actualValueWrapper);

                if (checkResult == -1) {
                    if (ATTACHMENT.equals(propertyName)) {
                        // Specific processing in case of checking fileSource for filename
                        propertyCheck = checkFileSource(impExpObj, (Boolean) expectedValue, actualValueWrapper);
                    } else if (EXP_NOT_NULL.equals(expectedValue)) {
                        propertyCheck = impExpObjectPropertiesUtils.checkObjectPropertyNotNull(impExpObj, propertyName, actualValueWrapper);
                    } else
                        // Checking property values by class definitions in case of importer or specific definition in classes
                        propertyCheck = impExpObjectPropertiesUtils.checkObjectProperty(impExpObj, propertyName, expectedValue, actualValueWrapper);
                } else
                    propertyCheck = checkResult == 1;

                if (propertyCheck) {
                    break;
                }
            }

            if (!propertyCheck) {
                // Only ever moves from true to false; a later passing property cannot restore it.
                checkPassed = propertyCheck;
            }
            // Заполнение массива propertiesCheckResult данными проверки свойства, нужно ли заполнять массив:
            // 1. всеми проверяемыми свойствами если addCheckedPropertiesToResult = true
            // 2. только неправильными свойствами, если propertyCheck - false
            if (propertiesCheckResult != null && (addCheckedPropertiesToResult || !propertyCheck)) {
                propertiesCheckResult.add(new PropertyCheckResult(propertyName, propertyCheck, expectedValues, actualValueWrapper.getValue()));
            }
        }
        return checkPassed;
    }

    /**
     *
     * @param impExpObj
     * @param propertyName
     * @param expectedValue
     * @param actualValueWrapper to handle actualValue
     * -1 - inapplicable
     *  0 - false
     *  1 - true
     * @return result of check
     */
    protected abstract int checkImpExpProperty(ImpExp impExpObj, String propertyName, Object expectedValue, ObjectWrapper actualValueWrapper);

    /**
     * Проверка есть ли источник данных у объекта
     * @param impExpObj
     * @param expectedExistence ожидаемочть наличия
     * @param actualValueWrapper to store actualValue
     */
    protected boolean checkFileSource(ImpExp impExpObj, boolean expectedExistence, ObjectWrapper actualValueWrapper) {
        IImpExpFileSource impExpFileSource = impExpFileSourceManager.getImpExpFileSource(impExpObj);
        actualValueWrapper.setValue(impExpFileSource != null);
        // Passes when presence matches expectation, so expecting false succeeds exactly when no
        // file source exists.
        if ((impExpFileSource != null) == expectedExistence) {
            return true;
        } else
            return false;
    }
}
