-- imports and exports (050_impexp): the file of an import or export is its attachment, stored with the document
-- type of id 1 (the one AttachmentUtil.addAttachment gives) in the default document management configuration
merge into UIMLString (ID) key (ID) values (601)
/
merge into UIMLTRANSLATION (ID, TR_TRANSLATION, L_ID, tr_id) key (ID) values (602, 'File', 2, 601)
/
merge into DMDTYPE (ID, VERSION, ML_NAME) key (ID) values (1, 0, 601)
/
