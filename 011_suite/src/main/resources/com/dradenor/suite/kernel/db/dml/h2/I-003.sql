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
