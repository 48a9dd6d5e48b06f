-- I-012 (administration): a scheduled task gets its next and previous fire times only once the scheduler has its
-- trigger (ScheduledTaskServiceUtilImpl.saveState); the row of the kernel's configured tasks is inserted before that
alter table SCHEDULEDTASKFORUPDATE alter column nextFireTime set null
/
alter table SCHEDULEDTASKFORUPDATE alter column previousFireTime set null
/
-- I-012 (administration): the notification templates of all modules share one table whose text columns each module's
-- mapping points at its own multi-language string table; a template's texts can only be in one of them, so the
-- references of these columns are not checked
alter table NOTIFICATION_TEMPLATE drop constraint if exists FKD4B5554E463BBDB
/
alter table NOTIFICATION_TEMPLATE drop constraint if exists FKD4B5554ED7812C2D
/
alter table NOTIFICATION_TEMPLATE drop constraint if exists FKD4B5554EC27B905C
/
alter table NOTIFICATION_TEMPLATE drop constraint if exists FKD4B5554EA7F7362D
/
alter table NOTIFICATION_TEMPLATE drop constraint if exists FKD4B5554EA60A2454
/
alter table NOTIFICATION_TEMPLATE drop constraint if exists FKD4B5554E7BF9460D
/
alter table NOTIFICATION_TEMPLATE drop constraint if exists FKD4B5554E445FD28B
/
alter table NOTIFICATION_TEMPLATE drop constraint if exists FKD4B5554EA951CF1B
/
alter table NOTIFICATION_TEMPLATE drop constraint if exists FKD4B5554E7C6F3F6D
/
alter table NOTIFICATION_TEMPLATE drop constraint if exists FKD4B5554E6769A39C
/
alter table NOTIFICATION_TEMPLATE drop constraint if exists FKD4B5554E4CE5496D
/
alter table NOTIFICATION_TEMPLATE drop constraint if exists FKD4B5554E4AF83794
/
alter table NOTIFICATION_TEMPLATE drop constraint if exists FKD4B5554E20E7594D
/
alter table NOTIFICATION_TEMPLATE drop constraint if exists FKD4B5554EE94DE5CB
/
alter table NOTIFICATION_TEMPLATE drop constraint if exists FKD4B5554E44F52BC3
/
alter table NOTIFICATION_TEMPLATE drop constraint if exists FKD4B5554E18129C15
/
alter table NOTIFICATION_TEMPLATE drop constraint if exists FKD4B5554E30D0044
/
alter table NOTIFICATION_TEMPLATE drop constraint if exists FKD4B5554EE888A615
/
alter table NOTIFICATION_TEMPLATE drop constraint if exists FKD4B5554EE69B943C
/
alter table NOTIFICATION_TEMPLATE drop constraint if exists FKD4B5554EBC8AB5F5
/
alter table NOTIFICATION_TEMPLATE drop constraint if exists FKD4B5554E84F14273
/
alter table NOTIFICATION_TEMPLATE drop constraint if exists FKD4B5554EEBBF03F7
/
alter table NOTIFICATION_TEMPLATE drop constraint if exists FKD4B5554EBEDC7449
/
alter table NOTIFICATION_TEMPLATE drop constraint if exists FKD4B5554EA9D6D878
/
alter table NOTIFICATION_TEMPLATE drop constraint if exists FKD4B5554E8F527E49
/
alter table NOTIFICATION_TEMPLATE drop constraint if exists FKD4B5554E8D656C70
/
alter table NOTIFICATION_TEMPLATE drop constraint if exists FKD4B5554E63548E29
/
alter table NOTIFICATION_TEMPLATE drop constraint if exists FKD4B5554E2BBB1AA7
/
-- I-012 (administration): a notification keeps its whole filled text and, when it could not be mailed, the mail
-- server's whole error text
alter table NOTIFICATION alter column ERROR_TEXT varchar(4000)
/
alter table NOTIFICATION alter column NO_TEXT varchar(4000)
/
alter table NOTIFICATION_AUD alter column ERROR_TEXT varchar(4000)
/
alter table NOTIFICATION_AUD alter column NO_TEXT varchar(4000)
/
-- I-012 (administration): the restrictions of all kinds share one table; only an object-based restriction has a
-- related object, so an account-based restriction (the suppliers of the grantee's responsibility areas) leaves it empty
alter table Restriction alter column objectClass set null
/
alter table Restriction alter column objectId set null
/
