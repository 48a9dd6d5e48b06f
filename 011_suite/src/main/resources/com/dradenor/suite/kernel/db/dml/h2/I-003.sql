-- the types of the suppliers' primary address, PO box, phone and fax (SupplierUtils)
merge into SUPPLIER_ADDRESS_TYPE (ID, DESCRIPTION, ADDRESS_TYPE) key (ID) values (30, 'Legal address', 'legal')
/
merge into SUPPLIER_ADDRESS_TYPE (ID, DESCRIPTION, ADDRESS_TYPE) key (ID) values (31, 'PO box', 'poBox')
/
merge into SUPPLIER_PHONE_TYPE (ID, DESCRIPTION, PHONE_TYPE) key (ID) values (32, 'Main phone', 'main')
/
merge into SUPPLIER_PHONE_TYPE (ID, DESCRIPTION, PHONE_TYPE) key (ID) values (33, 'Fax', 'fax')
/
