/*
 * Turns a ClaType entity into a ClaTypeDto for export. Plain fields are copied directly, the
 * multilanguage name and description pass through the inherited mlStringConverter, and each class
 * is handed to the injected ClaClassConverter together with that same string converter.
 */
package com.dradenor.suite.modules.data.cla.exp;

import com.dradenor.suite.modules.cla.domain.ClaClass;
import com.dradenor.suite.modules.cla.domain.ClaType;
import com.dradenor.suite.modules.data.cla.dto.ClaClassDto;
import com.dradenor.suite.modules.data.cla.dto.ClaTypeDto;
import com.dradenor.suite.modules.data.dto.EntityDto;
import com.dradenor.suite.modules.data.exp.EntityConverter;

import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

public class ClaTypeConverter extends EntityConverter<ClaType> {

    @Autowired
    private ClaClassConverter claClassConverter;

    @Override
    public EntityDto convert(ClaType entity) {
        ClaTypeDto claTypeDto = new ClaTypeDto();
        claTypeDto.setCode(entity.getCode());
        claTypeDto.setAllowScorecard(entity.isAllowScorecard());
        claTypeDto.setCategoryScope(entity.getCategoryScope());
        claTypeDto.setOrganizationScope(entity.getOrganizationScope());
        claTypeDto.setDescription(mlStringConverter.convert(entity.getDescription()));
        claTypeDto.setName(mlStringConverter.convert(entity.getName()));
        claTypeDto.setWorkflow(entity.getWorkflow());
        // Only the bundle's code is exported, and the import side resolves it again by its unique
        // code field, so the entity must carry a bundle here.
        claTypeDto.setNotificationBundleCode(entity.getNotificationBundle().getCode());
        claTypeDto.setClasses(buildClassDtos(entity.getClasses()));
        return claTypeDto;
    }

    private Set<ClaClassDto> buildClassDtos(Set<ClaClass> classes) {
        Set<ClaClassDto> claClassDtos = new HashSet<ClaClassDto>();
        for (ClaClass claClass : classes) {
            claClassDtos.add(claClassConverter.convertWithMlStringSupport(claClass, mlStringConverter));
        }
        // An empty class set becomes null rather than an empty set; the importer treats both the
        // same way through CollectionUtils.isEmpty.
        return claClassDtos.size() != 0 ? claClassDtos : null;
    }
}
