/*
 * Turns each widget constant into a Dojo module path string, choosing between a classic path and
 * an slmdx path. Each constant stores one or two paths in final fields that are set only by the
 * constructors. Callers use getName, which reads the slmdx switch from WicketUtility on every
 * call. When the switch is on, getSafeSlmdxName falls back to the classic path for constants that
 * have no slmdx path.
 */
package com.dradenor.suite.view.wicket.dojo;

import com.dradenor.suite.view.wicket.utils.WicketUtility;

/**
 * Maps each client widget to its Dojo module path, with an optional second path used when the
 * slmdx mode is switched on.
 */
public enum DojoType {

    /**
     * ACTIONS and ACTION are built with one argument, so they resolve to their dradenor/_base path
     * in both modes.
     */
    ACTIONS ("dradenor/_base/Actions"),
    ACTION ("dradenor/_base/Action"),

    /**
     * In two-argument constants, the first argument becomes name (the classic path) and the second
     * becomes slmdxName. Swapping them would make each mode load the other mode's module.
     */
    LABEL ("dradenor/Label", "slmdx/form/Label"),
    BOLD_LABEL ("dradenor/BoldLabel", "slmdx/form/BoldLabel"),
    LABEL_MULTILINE ("dradenor/LabelMultiline", "slmdx/form/LabelMultiline"),
    TITLE ("dradenor/Title", "slmdx/page/Title"),
    HEADLINE ("dradenor/Headline", "slmdx/form/Headline"),

    /**
     * MAIN_MENU and MENU_SEPARATOR have no slmdx path, unlike MENU and MENU_ITEM beside them, so
     * slmdx mode still loads dradenor/MainMenu and dradenor/MenuSeparator.
     */
    MAIN_MENU ("dradenor/MainMenu"),
    MENU ("dradenor/Menu", "slmdx/page/Menu"),
    MENU_SEPARATOR ("dradenor/MenuSeparator"),
    POPUP_MENU_ITEM ("dradenor/PopupMenuItem", "slmdx/page/PopupMenuItem"),
    MENU_ITEM ("dradenor/MenuItem", "slmdx/page/MenuItem"),

    TAB_BAR ("dradenor/TabBar", "slmdx/page/TabBar"),
    TAB_BAR_ITEM ("dradenor/TabBarItem", "slmdx/page/TabBarItem"),

    TOOLBAR ("dradenor/Toolbar", "slmdx/page/Toolbar"),

    MESSAGE_PANE ("dradenor/MessagePane", "slmdx/page/MessagePane"),

    /**
     * With slmdx on this gives slmdx/page/slmDialog, whose name differs from the classic
     * dradenor/dradenorDialog.
     */
    DRADENOR_DIALOG ("dradenor/dradenorDialog", "slmdx/page/slmDialog"),
    DRADENOR_DATA_FORM_DIALOG ("dradenor/DataFormDialog", "slmdx/page/DataFormDialog"),
    /**
     * Several constants share a classic path but differ in their slmdx path, so with slmdx off
     * they resolve to the same widget; for example DRADENOR_DATA_FORM_DIALOG and DIALOG_SELECTION
     * both give dradenor/DataFormDialog.
     */
    DIALOG_SELECTION ("dradenor/DataFormDialog", "slmdx/page/SelectDialog"),
    /**
     * With slmdx off this matches DRADENOR_DIALOG's dradenor/dradenorDialog, but with slmdx on it
     * splits off to slmdx/page/LongRunningDialog.
     */
    DIALOG_TRACK_LONG_RUNNING_OPERATION ("dradenor/dradenorDialog", "slmdx/page/LongRunningDialog"),

    /**
     * PANEL, TASK_PANEL and DIALOG_PANE have one path each, so the mode never changes what they
     * load.
     */
    PANEL ("dradenor/Panel"),
    TASK_PANEL ("dradenor/TaskPanel"),
    DIALOG_PANE ("dradenor/DialogPane"),

    TEXT ("dradenor/Text", "slmdx/form/Text"),
    BOLD_TEXT ("dradenor/BoldText", "slmdx/form/BoldText"),
    WIKI_TEXT ("dradenor/WikiText"),
    STATUS_TEXT ("dradenor/StatusText", "slmdx/form/StatusText"),
    ATTACHMENT ("dradenor/Attachment", "slmdx/form/Attachment"),
    ATTACHMENT_CONTAINER ("dradenor/AttachmentContainer", "slmdx/form/AttachmentContainer"),
    IMAGE ("dradenor/Image"),

    BLANK_SEPARATOR ("dradenor/BlankSeparator"),
    LINE ("dradenor/Line"),

    TOOLBAR_SEPARATOR ("dradenor/ToolbarSeparator", "slmdx/page/ToolbarSeparator"),
    TOOLBAR_DROP_DOWN_BUTTON ("dradenor/ToolbarDropDownButton", "slmdx/page/ToolbarDropDownButton"),
    TOOLBAR_BUTTON ("dradenor/ToolbarButton", "slmdx/page/ToolbarButton"),

    /**
     * PAGE_FORM has only dradenor/page/Form, while the layout constants after it mostly have slmdx
     * paths.
     */
    PAGE_FORM ("dradenor/page/Form"),
    CONTENT_AREA ("dradenor/layout/ContentArea", "slmdx/layout/ContentArea"),
    CONTENT_AREA_PANE ("dradenor/layout/ContentAreaPane", "slmdx/layout/ContentAreaPane"),
    CHAPTER ("dradenor/layout/Chapter", "slmdx/layout/Chapter"),
    /**
     * This constant's classic path lies under slmui and not dradenor, while its slmdx path equals
     * that of CHAPTER.
     */
    CHAPTER_IDX ("slmui/layout/Chapter", "slmdx/layout/Chapter"),
    /**
     * CHAPTER_2C and CHAPTER_2COLUMNS take their classic paths from the xcitec tree, not dradenor.
     */
    CHAPTER_2C ("xcitec/layout/Chapter2C", "slmdx/layout/Chapter2C"),
    CHAPTER_2COLUMNS ("xcitec/layout/Chapter2Columns", "slmdx/layout/Chapter2Columns"),
    DOUBLE_FIELD ("dradenor/layout/DoubleField"),
    FILTERS ("dradenor/layout/Filters", "slmdx/layout/Filters"),
    /**
     * With slmdx off this loads dradenor/layout/Filters, the same module as FILTERS. With slmdx on
     * it gives slmdx/layout/DialogFilters.
     */
    DIALOG_FILTERS ("dradenor/layout/Filters", "slmdx/layout/DialogFilters"),
    FORM_PANEL ("dradenor/layout/FormPanel", "slmdx/layout/FormPanel"),
    MULTI_LANGUAGE_CONTAINER ("dradenor/layout/MultiLanguageContainer", "slmdx/layout/MultiLanguageContainer"),
    DELETABLE_BLOCK ("dradenor/layout/DeletableBlock", "slmdx/layout/DeletableBlock"),
    EXTENDED_LAYOUT ("dradenor/layout/ExtendedLayout", "slmdx/layout/ExtendedLayout"),
    /**
     * With slmdx off this loads dradenor/layout/ExtendedLayout, the same as EXTENDED_LAYOUT. With
     * slmdx on it gives slmdx/layout/Chapter2X instead of slmdx/layout/ExtendedLayout.
     */
    EXTENDED_CHAPTER ("dradenor/layout/ExtendedLayout", "slmdx/layout/Chapter2X"),

    SELECT_LAYOUT ("dradenor/layout/MultiSelectLayout", "slmdx/layout/SelectLayout"),

    FILTER_FIELD ("dradenor/layout/FilterField"),
    /**
     * FILTER_FIELD has one path, so it stays dradenor/layout/FilterField in both modes. This
     * dialog variant shares that path when slmdx is off and switches to
     * slmdx/layout/DialogFilterField when it is on. FACET_FILTER_ITEM and DIALOG_FACET_FILTER_ITEM
     * follow the same pattern.
     */
    DIALOG_FILTER_FIELD ("dradenor/layout/FilterField", "slmdx/layout/DialogFilterField"),
    FACET_FILTER_ITEM ("dradenor/layout/FacetFilter"),
    DIALOG_FACET_FILTER_ITEM ("dradenor/layout/FacetFilter", "slmdx/layout/DialogFacetFilter"),

    TEXTBOX ("dradenor/form/TextBox", "slmdx/form/TextBox"),
    TEXTBOX_BUTTON ("dradenor/form/TextBoxButton", "slmdx/form/TextBoxButton"),
    CHECKBOX ("dradenor/form/CheckBox", "slmdx/form/CheckBox"),
    CHECKBOX_GROUP ("dradenor/form/CheckBoxGroup", "slmdx/form/CheckBoxGroup"),
    DROP_DOWN_SELECT ("dradenor/form/DropDownSelect", "slmdx/form/DropDownSelect"),
    ENTITY_DROP_DOWN_SELECT ("dradenor/form/EntityDropDownSelect", "slmdx/form/EntityDropDownSelect"),
    ENTITY_SELECT ("dradenor/form/EntitySelect", "slmdx/form/EntitySelect"),
    AUTOCOMPLETE_ENTITY_SELECT ("dradenor/form/AutoCompleteEntitySelect", "slmdx/form/AutoCompleteEntitySelect"),

    DATE_TEXTBOX ("dradenor/form/DateTextBox", "slmdx/form/DateTextBox"),
    TEXTAREA ("dradenor/form/Textarea", "slmdx/form/Textarea"),

    BUTTON ("dradenor/form/Button", "slmdx/form/Button"),
    LINK_BUTTON ("dradenor/form/LinkButton", "slmdx/form/LinkButton"),
    DROP_DOWN_BUTTON ("dradenor/form/DropDownButton", "slmdx/form/DropDownButton"),
    RADIO_GROUP ("dradenor/form/RadioGroup", "slmdx/form/RadioGroup"),

    /**
     * With slmdx on, this resolves to the same module as TEXTAREA, slmdx/form/Textarea.
     */
    MULTI_LANGUAGE_TEXTAREA ("dradenor/form/MultiLanguageTextarea", "slmdx/form/Textarea"),

    LISTBOX ("dradenor/form/ListBox", "slmdx/form/ListBox"),

    FLAT_BUTTON ("dradenor/form/FlatButton", "slmdx/form/FlatButton"),

    TASK_BUTTON ("dradenor/form/TaskButton", "slmdx/form/TaskButton"),

    UPLOAD ("dradenor/form/Upload", "slmdx/form/Upload"),

    /**
     * GRID and GRID_FROZEN_COLUMN keep the same file names in both trees, for example
     * dradenor/grid/HGrid and slmdx/grid/HGrid.
     */
    GRID ("dradenor/grid/HGrid", "slmdx/grid/HGrid"),
    GRID_FROZEN_COLUMN ("dradenor/grid/HGridFC", "slmdx/grid/HGridFC"),
    GRID_CONTROL ("dradenor/grid/GridControl", "slmdx/grid/GridControl"),
    LINK_TOOLBAR ("dradenor/grid/LinkToolbar"),

    QUESTION_V2 ("xcitec/xlayout/QuestionV2", "slmdx/xlayout/Question"),
    QUESTION_V2_SINGLE_COLUMN ("xcitec/xlayout/QuestionV2SingleColumn", "slmdx/xlayout/QuestionSingleColumn"),
    STYLE_ELEMENT ("dradenor/xlayout/StyleElement", "slmdx/xlayout/StyleElement"),

    QUALIFICATION_LAYOUT ("dradenor/xlayout/QualificationLayout", "slmdx/xlayout/QualificationLayout"),
    QUALIFICATION_LAYOUT_SINGLE_COLUMN ("dradenor/xlayout/QualificationLayoutSingleColumn", "slmdx/xlayout/QualificationLayoutSingleColumn"),
    SUITE_NAVIGATION_BAR ("dradenor/SuiteNav"),

    /**
     * The V2 menu constants have xcitec classic paths. With slmdx on, MENU_V2, MENU_ITEM_V2 and
     * POPUP_MENU_ITEM_V2 give the same modules as MENU, MENU_ITEM and POPUP_MENU_ITEM.
     * MAIN_MENU_V2 gives slmdx/page/MainMenu, while MAIN_MENU stays on dradenor/MainMenu.
     */
    MAIN_MENU_V2 ("xcitec/page/MainMenuV2", "slmdx/page/MainMenu"),
    MENU_V2 ("xcitec/page/MenuV2", "slmdx/page/Menu"),
    MENU_ITEM_V2 ("xcitec/page/MenuItemV2", "slmdx/page/MenuItem"),
    POPUP_MENU_ITEM_V2 ("xcitec/page/PopupMenuItemV2", "slmdx/page/PopupMenuItem"),
    LIST_TAB_PANEL ("dradenor/page/ListTabPanel", "slmdx/page/ListTabPanel"),
    CONTENT_PANEL ("dradenor/page/ContentPanel", "slmdx/page/ContentPanel"),
    MAIN_FRAME ("dradenor/page/MainFrame", "slmdx/page/MainFrame"),

    BOX ("dradenor/Box", "slmdx/page/Box"),
    REPORT_BOX ("dradenor/ReportBox"),
    FILTER_BOX ("dradenor/FilterBox", "slmdx/page/FilterBox"),
    /**
     * With slmdx off this loads dradenor/FilterBox, like FILTER_BOX. With slmdx on it gives
     * slmdx/layout/FilterPanel, which is under layout rather than page.
     */
    FILTER_PANEL ("dradenor/FilterBox", "slmdx/layout/FilterPanel"),
    SEARCH_RESULT_BOX ("dradenor/SearchResultBox", "slmdx/page/SearchResultBox"),

    INLINE_DROP_DOWN_BUTTON ("dradenor/form/InlineDropDownButton", "slmdx/form/InlineDropDownButton"),
    /**
     * With slmdx on this gives slmdx/form/LinkButton, the same module as LINK_BUTTON.
     */
    INLINE_LINK_BUTTON ("dradenor/form/InlineLinkButton", "slmdx/form/LinkButton"),

    PAGE_SEPARATOR ("dradenor/page/PageSeparator", "slmdx/page/PageSeparator"),
    OBJECT_DIVIDER ("dradenor/page/ObjectDivider", "slmdx/page/ObjectDivider"),

    REPORT_MENU ("dradenor/page/ReportMenu", "slmdx/page/ReportMenu"),
    /**
     * REPORT_MENU switches modules with the mode, but REPORT_MENU_ITEM and REPORT_MENU_SUB_ITEM
     * have one path each. In slmdx mode, the menu is the slmdx module while its items stay
     * dradenor modules.
     */
    REPORT_MENU_ITEM ("dradenor/page/ReportMenuItem"),
    REPORT_MENU_SUB_ITEM ("dradenor/page/ReportMenuSubItem"),

    LOGIN_FRAME ("dradenor/page/LoginFrame"),
    CLASSIC_VERSION_FRAME ("dradenor/page/ClassicVersionFrame"),

    USER_INFO_BOX ("dradenor/page/UserInfoBox", "slmdx/page/UserInfoBox"),

    RATING ("dradenor/form/Rating", "slmdx/form/Rating"),

    STI_CRITERION ("dradenor/formx/STICriterion", "slmdx/xlayout/STICriterion"),

    EVA_CRITERION ("dradenor/formx/EVACriterion", "slmdx/xlayout/EVACriterion"),
    /**
     * Both paths end in RISIndicator, not RISCriterion.
     */
    RIS_CRITERION ("dradenor/formx/RISIndicator", "slmdx/xlayout/RISIndicator"),

    EVA_CRITERION_SINGLE_COLUMN ("dradenor/formx/EVACriterionSingleColumn", "slmdx/xlayout/EVACriterionSingleColumn"),
    EVA_COMBO_FIELD ("dradenor/formx/EVAComboField", "slmdx/xlayout/EVAComboField"),
    EVA_COMBO_FIELD_CONTAINER ("dradenor/formx/EVAComboFieldContainer", "slmdx/xlayout/EVAComboFieldContainer"),

    SUBSEGMENT ("dradenor/Subsegment", "slmdx/xlayout/Subsegment"),
    SUBSEGMENT_CONTAINER ("dradenor/SubsegmentContainer"),

    ANSWERBOX ("dradenor/form/AnswerBox", "slmdx/form/AnswerBox"),

    URL_TEXTBOX ("dradenor/form/UrlTextBox", "slmdx/form/UrlTextBox"),
    EMAIL_TEXTBOX ("dradenor/form/EmailTextBox", "slmdx/form/EmailTextBox"),

    COMBO_CONTAINER ("dradenor/ComboContainer"),
    GO_TO_WIDGET ("dradenor/widgets/GoToWidget", "slmdx/widgets/GoToWidget"),
    WIDGET_CONTAINER ("dradenor/widgets/WidgetsContainer", "slmdx/widgets/WidgetsContainer"),
    HTML_WIDGET ("dradenor/widgets/HtmlWidget", "slmdx/widgets/HtmlWidget"),
    SYNC_SUPPLIER_WIDGET ("dradenor/widgets/SyncSupplierWidget", "slmdx/widgets/SyncSupplierWidget"),

    AJAX_LAZY_PANE ("dradenor/wicket/AjaxLazyPane"),

    /**
     * MULTI_COLUMN_LAYOUT and the slmui constants below take their classic paths from the slmui
     * tree.
     */
    MULTI_COLUMN_LAYOUT ("slmui/layout/MulticolumnLayout", "slmdx/layout/MulticolumnLayout"),

    SLIDER ("slmui/form/Slider", "slmdx/form/Slider"),
    /**
     * SLIDER gives slmui/form/Slider with slmdx off. CLASSIC_SLIDER has only dradenor/form/Slider,
     * so that is the path it gives in every mode.
     */
    CLASSIC_SLIDER ("dradenor/form/Slider"),
    RADIO_BUTTON_SET ("slmui/form/RadioButtonSet", "slmdx/form/RadioButtonSet"),
    HIERARCHICAL_LISTBOX ("slmui/form/MultiSelect", "slmdx/form/MultiSelect"),
    /**
     * TRI_STATE_CHECK_BOX has no slmdx path, so it gives slmui/form/TriStateCheckBox in both
     * modes.
     */
    TRI_STATE_CHECK_BOX ("slmui/form/TriStateCheckBox"),
    FOLDING_CONTAINER ("slmui/layout/CollapsiblePane", "slmdx/layout/CollapsiblePane"),

    /**
     * This constant's only path is an slmdx path, so getName returns it whether slmdx is enabled
     * or not.
     */
    ASYNC_DATA_LISTENER ("slmdx/page/AsyncDataListener");

    /**
     * Module path used when slmdx is off; also the fallback when slmdxName is null.
     */
    private final String name;
    /**
     * Null for constants built with one argument; getSafeSlmdxName then uses name in its place.
     */
    private final String slmdxName;

    /**
     * Both values are assigned as given, with no check; only getSafeSlmdxName treats a null
     * slmdxName specially.
     */
    private DojoType (final String name, final String slmdxName) {
        this.name = name;
        this.slmdxName = slmdxName;
    }

    /**
     * For widgets that have no separate slmdx module; slmdxName stays null.
     */
    private DojoType (final String name) {
        // Delegating to the two-argument constructor keeps all field assignment in one place.
        this(name, null);
    }

    /**
     * The mode is checked on every call through the WicketUtility instance, so the result follows
     * the current setting instead of one fixed when the enum is loaded. For example, LABEL gives
     * slmdx/form/Label when slmdx is enabled and dradenor/Label when it is not, while PANEL gives
     * dradenor/Panel either way.
     */
    public String getName () {
        // WicketUtility.getInstance() is called on each use, so changing the switch while the
        // application is running changes later results without reloading the enum.
        return WicketUtility.getInstance().isSlmdxEnabled() ? getSafeSlmdxName() : name;
    }

    /**
     * Keeps getName from returning null for constants that have only one path.
     */
    private String getSafeSlmdxName () {
        // For example, with slmdx on, MAIN_MENU has a null slmdxName, so this returns name,
        // dradenor/MainMenu. MENU returns slmdx/page/Menu.
        return slmdxName == null ? name : slmdxName;
    }
}
