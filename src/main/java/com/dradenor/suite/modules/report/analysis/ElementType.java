/*
 * Enumerates the kinds of questionnaire and layout elements, each carrying a fixed string name.
 */
package com.dradenor.suite.modules.report.analysis;

public enum ElementType {
    TYPE_CHAR_Q("characterQuestion"),
    TYPE_NUMBER_Q("numberQuestion"),
    TYPE_DATE_Q("dateQuestion"),
    TYPE_ATTACH_Q("attachmentQuestion"),
    TYPE_OBJECT_Q("objectQuestion"),
    TYPE_OBJECT_Q_PERSON("objectQuestionPerson"),
    TYPE_SELECTED_Q("selectedQuestion"),
    TYPE_GUI_HEADLINE("guiHeadline"),
    TYPE_GUI_TEXT("guiText"),
    TYPE_GUI_EMPTY_LINE("guiEmptyLine"),
    TYPE_GUI_DIVIDER("guiDivider"),
    TYPE_COMPLEX_SINGLE("complexQuestionSingle"),
    TYPE_COMPLEX_MULTI("complexQuestionMulti");
    /**
     * Separate from the enum's built-in name(), so TYPE_GUI_DIVIDER.getName() returns "guiDivider"
     * rather than the constant's name.
     */
    private String name;

    private ElementType(String name){
      this.name = name;
    }

    public String getName(){
      return this.name;
    }
}
