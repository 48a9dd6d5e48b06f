-- I-015 (supplier portal, self-registration, third-party answers): the files answering a questionnaire's attachment
-- question (QLF attachment answers) may be documents of the standard document type (DMATYPE 39, document type 1), as
-- the registration's attachment answers are stored
merge into DMSUPPORT (ID, VERSION, DS_BUSINESSOBJECT) key (ID) values (901, 0, 'com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAttachmentAnswer')
/
merge into DMATYPESUPPORT (FKDMATSTYPE_ID, FKDMATSSUPPORT_ID) key (FKDMATSTYPE_ID, FKDMATSSUPPORT_ID) values (39, 901)
/
