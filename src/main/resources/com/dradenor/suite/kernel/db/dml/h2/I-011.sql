-- imports and exports: the file of an import or export is its attachment, stored with the document
-- type of id 1 (the one AttachmentUtil.addAttachment gives) in the default document management configuration
merge into UIMLString (ID) key (ID) values (601)
/
merge into UIMLTRANSLATION (ID, TR_TRANSLATION, L_ID, tr_id) key (ID) values (602, 'File', 2, 601)
/
merge into DMDTYPE (ID, VERSION, ML_NAME) key (ID) values (1, 0, 601)
/
-- that document type may be attached to imports and exports (an attachment type supporting both classes)
merge into DMATYPE (ID, VERSION, FKDMADMDTYPE_ID) key (ID) values (603, 0, 1)
/
merge into DMSUPPORT (ID, VERSION, DS_BUSINESSOBJECT) key (ID) values (604, 0, 'com.dradenor.suite.modules.impexp.imp.domain.Import')
/
merge into DMSUPPORT (ID, VERSION, DS_BUSINESSOBJECT) key (ID) values (605, 0, 'com.dradenor.suite.modules.impexp.exp.domain.Export')
/
merge into DMATYPESUPPORT (FKDMATSTYPE_ID, FKDMATSSUPPORT_ID) key (FKDMATSTYPE_ID, FKDMATSSUPPORT_ID) values (603, 604)
/
merge into DMATYPESUPPORT (FKDMATSTYPE_ID, FKDMATSSUPPORT_ID) key (FKDMATSTYPE_ID, FKDMATSSUPPORT_ID) values (603, 605)
/
