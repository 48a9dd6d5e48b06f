-- the administrators' account group, the admin (account 10) in it, and what the group is granted
merge into AccountGroup (TYPE, ID, VERSION, deleteFlag, CHANGEDATE, NAME, AG_UUID) key (ID) values ('I', 20, 0, false, current_timestamp, 'Administrators', '00000000-0000-0000-0000-000000000020')
/
merge into AccountToGroup (groupId, accountId) key (groupId, accountId) values (20, 10)
/
merge into Permission (ID, VERSION, active, plevel, protectedObjectType, prevoke) key (ID) values (100, 0, true, 'viewkey', 'supplier', false)
/
merge into AGPERMISSION (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) key (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) values (20, 100)
/
merge into Permission (ID, VERSION, active, plevel, protectedObjectType, prevoke) key (ID) values (101, 0, true, 'viewall', 'supplier', false)
/
merge into AGPERMISSION (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) key (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) values (20, 101)
/
merge into Permission (ID, VERSION, active, plevel, protectedObjectType, prevoke) key (ID) values (102, 0, true, 'create', 'supplier', false)
/
merge into AGPERMISSION (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) key (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) values (20, 102)
/
merge into Permission (ID, VERSION, active, plevel, protectedObjectType, prevoke) key (ID) values (103, 0, true, 'edit', 'supplier', false)
/
merge into AGPERMISSION (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) key (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) values (20, 103)
/
merge into Permission (ID, VERSION, active, plevel, protectedObjectType, prevoke) key (ID) values (104, 0, true, 'delete', 'supplier', false)
/
merge into AGPERMISSION (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) key (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) values (20, 104)
/
merge into Permission (ID, VERSION, active, plevel, protectedObjectType, prevoke) key (ID) values (105, 0, true, 'viewdeleted', 'supplier', false)
/
merge into AGPERMISSION (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) key (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) values (20, 105)
/
merge into Permission (ID, VERSION, active, plevel, protectedObjectType, prevoke) key (ID) values (106, 0, true, 'viewkey', 'organization', false)
/
merge into AGPERMISSION (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) key (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) values (20, 106)
/
merge into Permission (ID, VERSION, active, plevel, protectedObjectType, prevoke) key (ID) values (107, 0, true, 'viewall', 'organization', false)
/
merge into AGPERMISSION (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) key (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) values (20, 107)
/
merge into Permission (ID, VERSION, active, plevel, protectedObjectType, prevoke) key (ID) values (108, 0, true, 'create', 'organization', false)
/
merge into AGPERMISSION (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) key (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) values (20, 108)
/
merge into Permission (ID, VERSION, active, plevel, protectedObjectType, prevoke) key (ID) values (109, 0, true, 'edit', 'organization', false)
/
merge into AGPERMISSION (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) key (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) values (20, 109)
/
merge into Permission (ID, VERSION, active, plevel, protectedObjectType, prevoke) key (ID) values (110, 0, true, 'delete', 'organization', false)
/
merge into AGPERMISSION (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) key (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) values (20, 110)
/
merge into Permission (ID, VERSION, active, plevel, protectedObjectType, prevoke) key (ID) values (111, 0, true, 'viewdeleted', 'organization', false)
/
merge into AGPERMISSION (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) key (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) values (20, 111)
/
merge into Permission (ID, VERSION, active, plevel, protectedObjectType, prevoke) key (ID) values (112, 0, true, 'viewkey', 'materialGroup', false)
/
merge into AGPERMISSION (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) key (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) values (20, 112)
/
merge into Permission (ID, VERSION, active, plevel, protectedObjectType, prevoke) key (ID) values (113, 0, true, 'viewall', 'materialGroup', false)
/
merge into AGPERMISSION (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) key (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) values (20, 113)
/
merge into Permission (ID, VERSION, active, plevel, protectedObjectType, prevoke) key (ID) values (114, 0, true, 'create', 'materialGroup', false)
/
merge into AGPERMISSION (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) key (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) values (20, 114)
/
merge into Permission (ID, VERSION, active, plevel, protectedObjectType, prevoke) key (ID) values (115, 0, true, 'edit', 'materialGroup', false)
/
merge into AGPERMISSION (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) key (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) values (20, 115)
/
merge into Permission (ID, VERSION, active, plevel, protectedObjectType, prevoke) key (ID) values (116, 0, true, 'delete', 'materialGroup', false)
/
merge into AGPERMISSION (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) key (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) values (20, 116)
/
merge into Permission (ID, VERSION, active, plevel, protectedObjectType, prevoke) key (ID) values (117, 0, true, 'viewdeleted', 'materialGroup', false)
/
merge into AGPERMISSION (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) key (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) values (20, 117)
/
merge into Permission (ID, VERSION, active, plevel, protectedObjectType, prevoke) key (ID) values (118, 0, true, 'viewkey', 'region', false)
/
merge into AGPERMISSION (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) key (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) values (20, 118)
/
merge into Permission (ID, VERSION, active, plevel, protectedObjectType, prevoke) key (ID) values (119, 0, true, 'viewall', 'region', false)
/
merge into AGPERMISSION (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) key (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) values (20, 119)
/
merge into Permission (ID, VERSION, active, plevel, protectedObjectType, prevoke) key (ID) values (120, 0, true, 'create', 'region', false)
/
merge into AGPERMISSION (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) key (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) values (20, 120)
/
merge into Permission (ID, VERSION, active, plevel, protectedObjectType, prevoke) key (ID) values (121, 0, true, 'edit', 'region', false)
/
merge into AGPERMISSION (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) key (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) values (20, 121)
/
merge into Permission (ID, VERSION, active, plevel, protectedObjectType, prevoke) key (ID) values (122, 0, true, 'delete', 'region', false)
/
merge into AGPERMISSION (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) key (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) values (20, 122)
/
merge into Permission (ID, VERSION, active, plevel, protectedObjectType, prevoke) key (ID) values (123, 0, true, 'viewdeleted', 'region', false)
/
merge into AGPERMISSION (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) key (FKAGPACCOUNTGROUP_ID, FKAGPPERM_ID) values (20, 123)
/
-- the types of the suppliers' primary address, PO box, phone and fax (SupplierUtils)
merge into SUPPLIER_ADDRESS_TYPE (ID, DESCRIPTION, ADDRESS_TYPE) key (ID) values (30, 'Legal address', 'legal')
/
merge into SUPPLIER_ADDRESS_TYPE (ID, DESCRIPTION, ADDRESS_TYPE) key (ID) values (31, 'PO box', 'poBox')
/
merge into SUPPLIER_PHONE_TYPE (ID, DESCRIPTION, PHONE_TYPE) key (ID) values (32, 'Main phone', 'main')
/
merge into SUPPLIER_PHONE_TYPE (ID, DESCRIPTION, PHONE_TYPE) key (ID) values (33, 'Fax', 'fax')
/
