-- I-014 (reports): every report type is a row of report_new (single-table inheritance, told apart by REPORT_DISCR), so the
-- columns of one type's fields stay empty in the rows of the other types; only the columns of Report itself are required
alter table report_new alter column RS_SHOW_TASK_ACTUAL_DATES set null
/
alter table report_new alter column RS_SHOW_TASK_INCLUDE set null
/
alter table report_new alter column RS_SHOW_ACTION_ACTUAL_DATES set null
/
alter table report_new alter column RS_SHOW_ACTION_DESCRIPTION set null
/
alter table report_new alter column RS_SHOW_ACTION_FOCUS set null
/
alter table report_new alter column RS_SHOW_PROJECT_ACTUAL_DATES set null
/
alter table report_new alter column RS_SHOW_PROJECT_DESCRIPTION set null
/
alter table report_new alter column RS_SHOW_PROJECT_FOCUS set null
/
alter table report_new alter column RS_SHOW_TASK_DESCRIPTION set null
/
alter table report_new alter column RS_SHOW_MATERIAL_GROUP set null
/
alter table report_new alter column RS_SHOW_ORGANIZATION set null
/
alter table report_new alter column YPORTFOLEO_ID set null
/
alter table report_new alter column YPORTFOLEO_CLASS set null
/
alter table report_new alter column RS_SHOW_ONLY_SELECTED_OPTIONS set null
/
alter table report_new alter column RS_GROUP_BY_SUPPLIER set null
/
alter table report_new alter column RS_GS_REPORT set null
