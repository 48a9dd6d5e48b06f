/*
 * Describes a chapter as a mutable bean bound to the qlfChapter XML element, with a localized
 * headline and description and an optional parent chapter code, and reports that parent as its
 * only dependency.
 */
package com.dradenor.suite.modules.data.qlf.dto;

import com.dradenor.suite.modules.data.dto.EntityDto;
import com.dradenor.suite.modules.data.dto.IDependent;
import com.dradenor.suite.modules.data.dto.MlStringDto;

import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "qlfChapter")
public class ChapterDto extends EntityDto implements IDependent {
    protected MlStringDto headline;
    protected MlStringDto description;
    private String parentChapterCode;

    public MlStringDto getHeadline() {
        return headline;
    }

    public void setHeadline(MlStringDto name) {
        this.headline = name;
    }

    public MlStringDto getDescription() {
        return description;
    }

    public void setDescription(MlStringDto description) {
        this.description = description;
    }

    public String getParentChapterCode() {
        return parentChapterCode;
    }

    public void setParentChapterCode(String parentChapterCode) {
        this.parentChapterCode = parentChapterCode;
    }

    @Override
    public Set<String> getDependsOn() {
        // Builds a fresh set on each call: parent "A" gives {"A"}, a null parent gives an empty
        // set, and changing the result leaves the DTO untouched.
        final Set<String> depends = new HashSet<>();
        if (getParentChapterCode() != null) {
            depends.add(getParentChapterCode());
        }
        return depends;
    }
}
