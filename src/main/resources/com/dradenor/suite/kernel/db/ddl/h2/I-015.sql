-- I-015 (supplier portal, self-registration, third-party answers): an answer of the answer queue that is no file
-- answer has no attachment value (AQAnswer's embedded AttachmentValue is null), so its upload flag is empty
alter table AQ_ANSWER alter column ATT_UPLOADED set null
/
