/*
 * Fixed set of attachment file-type icons, each holding one name string that serves as both its
 * regular name and its grid name.
 */
package com.dradenor.suite.view.model.components.attachment;

import com.dradenor.suite.common.icon.IIcon;

/** The possible types of icons indicating file extensions. */
public enum AttachedFileTypeIcon implements IIcon {

    DOC("ATTACHMENT:Doc"),
    PDF("ATTACHMENT:Pdf"),
    XLS("ATTACHMENT:Xls"),
    PPT("ATTACHMENT:Ppt"),
    DEFAULT("ATTACHMENT:Default");

    private final String name;

    AttachedFileTypeIcon(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNameForGrid() {
        return getName();
    }

}
