-- the types of the suppliers' primary address, PO box, phone and fax (SupplierUtils)
merge into SUPPLIER_ADDRESS_TYPE (ID, DESCRIPTION, ADDRESS_TYPE) key (ID) values (30, 'Legal address', 'legal')
/
merge into SUPPLIER_ADDRESS_TYPE (ID, DESCRIPTION, ADDRESS_TYPE) key (ID) values (31, 'PO box', 'poBox')
/
merge into SUPPLIER_PHONE_TYPE (ID, DESCRIPTION, PHONE_TYPE) key (ID) values (32, 'Main phone', 'main')
/
merge into SUPPLIER_PHONE_TYPE (ID, DESCRIPTION, PHONE_TYPE) key (ID) values (33, 'Fax', 'fax')
/
-- the languages of the user-entered multi-language texts (supplier types, organization and region names, ...): English
merge into CONTENT_TYPE_LANG_AGG (DISCRIMINATOR, ID, VERSION, deleteFlag, CHANGEDATE) key (ID) values ('UI', 34, 0, false, current_timestamp)
/
merge into UI_LANGUAGE (ID, VERSION, ISACTIVE, ACTIVE_DATE, ISACTIVE_FOR_USER, L_ID, CONTENT_TYPE_LANGUAGE_AGG_id) key (ID) values (35, 0, true, current_timestamp, true, 2, 34)
/
-- the kinds of objects a container holds (ContainerService finds them by the object class's simple name)
merge into CCC_TYPE (TYPE, ID, VERSION, NAME, OBJECT_CLASS) key (ID) values ('B', 36, 0, 'Supplier', 'com.dradenor.suite.modules.md.domain.Supplier')
/
-- the attachments of suppliers: the attachment sub-tab stores its files with the document type of id 1, which an
-- attachment type supporting suppliers allows for them
merge into UIMLString (ID) key (ID) values (37)
/
merge into UIMLTRANSLATION (ID, TR_TRANSLATION, L_ID, tr_id) key (ID) values (38, 'File', 2, 37)
/
merge into DMDTYPE (ID, VERSION, ML_NAME) key (ID) values (1, 0, 37)
/
merge into DMATYPE (ID, VERSION, FKDMADMDTYPE_ID) key (ID) values (39, 0, 1)
/
merge into DMSUPPORT (ID, VERSION, DS_BUSINESSOBJECT) key (ID) values (40, 0, 'com.dradenor.suite.modules.md.domain.Supplier')
/
merge into DMATYPESUPPORT (FKDMATSTYPE_ID, FKDMATSSUPPORT_ID) key (FKDMATSTYPE_ID, FKDMATSSUPPORT_ID) values (39, 40)
/
-- the business type of the follow-up actions (followup-actions.xml): a follow-up measure from a measure
merge into CCC_TYPE (TYPE, ID, VERSION, NAME, OBJECT_CLASS) key (ID) values ('B', 41, 0, 'MctMeasure', 'com.dradenor.suite.modules.meacontrolling.domain.MctMeasure')
/
