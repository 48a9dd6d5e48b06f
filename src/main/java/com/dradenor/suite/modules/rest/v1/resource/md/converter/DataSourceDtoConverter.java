/*
 * Turns data source rows into a DataSourceResultDto that holds one DataSourceRowDto map per row.
 * convertRows first builds an id-to-title map from the raw translation arrays. It then writes each
 * row's id, flags and tree data through the typed setters, and each configured column through
 * addValue, which turns multilanguage strings into MLStringDto.
 */
package com.dradenor.suite.modules.rest.v1.resource.md.converter;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.datasource.IRow;
import com.dradenor.suite.datasource.ITreeRowForAllLevels;
import com.dradenor.suite.datasource.ITreeRowForOneLevel;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.modules.rest.v1.resource.dto.MLStringDto;
import com.dradenor.suite.modules.rest.v1.resource.md.dto.DataSourceResultDto;
import com.dradenor.suite.modules.rest.v1.resource.md.dto.DataSourceRowDto;
import com.dradenor.suite.modules.rest.v1.resource.md.search.ColumnDescription;
import com.dradenor.suite.modules.rest.v1.resource.md.search.SearchConfiguration;

import java.util.List;
import java.util.Map;

/**
 * Converter for {@link DataSourceResultDto}.
 */
public class DataSourceDtoConverter {

    public DataSourceResultDto convert(
            SearchConfiguration config,
            List<? extends IRow> data,
            List<Language> languages,
            List translations) {
        DataSourceResultDto result = new DataSourceResultDto();
        result.setEntities(convertRows(config, data, languages, translations));
        return result;
    }

    private List<DataSourceRowDto> convertRows(
            SearchConfiguration configuration,
            List<? extends IRow> rows,
            List<Language> languages,
            List<Object[]> translations) {
        // Each translation array holds the entity id at index 0, then one value per language in
        // the order of languages, and null values are left out. For languages [en, de] and the
        // array [7L, "Pump", null], the map gets 7 -> {en: "Pump"}. If languages or translations
        // is null, the map stays empty.
        Map<Long, MLStringDto> translationsMap = Maps.newHashMap();
        if (languages != null && translations != null) {
            for (Object[] translation : translations) {
                Long id = (Long) translation[0];
                Map<String, String> translationsForId = Maps.newHashMap();
                for (int i = 0; i < languages.size(); i++) {
                    Object obj = translation[(i + 1)];
                    if (obj != null) {
                        translationsForId.put(languages.get(i).getCode(), (String) obj);
                    }
                }
                translationsMap.put(id, new MLStringDto(translationsForId, "ui-module"));
            }
        }
        List<DataSourceRowDto> result = Lists.newArrayList();
        List<ColumnDescription> columns = configuration.getColumns();
        for (IRow row : rows) {
            DataSourceRowDto rowDto = new DataSourceRowDto();
            // Every row object must be an IdEntity, and its id keys both the row and the title
            // lookup.
            Long id = ((IdEntity) row.getObject()).getId();
            rowDto.setId(id);
            rowDto.setSatisfyFilter(row.isSatisfyFilter());
            rowDto.setSatisfyBusinessRule(row.isSatisfyBusinessRule());
            // hasChildren is set only for one-level tree rows, and parentId only for all-levels
            // tree rows whose parent is not null.
            if (ITreeRowForOneLevel.class.isAssignableFrom(row.getClass())) {
                rowDto.setHasChildren(((ITreeRowForOneLevel) row).hasChildren());
            }
            if (ITreeRowForAllLevels.class.isAssignableFrom(row.getClass())) {
                Object parentObject = ((ITreeRowForAllLevels) row).getParentObject();
                if (parentObject != null) {
                    rowDto.setParentId(((IdEntity) parentObject).getId());
                }
            }
            // Column i reads cell i of the row, so the cells must line up with the configured
            // columns. A column named title, in any letter case, takes the translated title
            // instead of its cell.
            for (int i = 0; i < columns.size(); i++) {
                if ("title".equalsIgnoreCase(columns.get(i).getName())) {
                    addValue(rowDto, columns.get(i).getName(), translationsMap.get(id));
                } else {
                    addValue(rowDto, columns.get(i).getName(), row.getCells().get(i).getObject());
                }
            }
            result.add(rowDto);
        }
        return result;
    }

    /**
     * Null values are skipped, so the key is absent rather than null. The put goes through
     * DataSourceRowDto.put, which throws when the column name is one of its reserved keys.
     */
    private void addValue(Map<String, Object> map, String columnName, Object value) {
        if (value == null) {
            return;
        }
        Object convertedValue = convertValue(value);
        map.put(columnName, convertedValue);
    }

    /**
     * Multilanguage strings become MLStringDto, and every other value is stored unchanged.
     */
    private Object convertValue(Object value) {
        if (value instanceof IMultilanguageString) {
            return new MLStringDto((IMultilanguageString) value);
        }
        return value;
    }

}
