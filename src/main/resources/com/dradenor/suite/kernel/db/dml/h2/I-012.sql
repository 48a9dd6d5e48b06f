-- I-012 (administration): the system notification bundle and the notification templates of the account events the
-- code raises: the new account's user name and password (receivers: the account), the substitute defined, and the
-- start of its time frame (an upcoming notification the scheduler sends at the start)
merge into NOTIFICATION_BUNDLE (MODULE, ID, VERSION, deleteFlag, CODE) key (ID) values ('SY', 710, 0, false, 'SYSTEM')
/
merge into UIMLString (ID) key (ID) values (720)
/
merge into UIMLTRANSLATION (ID, TR_TRANSLATION, L_ID, tr_id) key (ID) values (721, 'New account: user name', 2, 720)
/
merge into UIMLString (ID) key (ID) values (722)
/
merge into UIMLTRANSLATION (ID, TR_TRANSLATION, L_ID, tr_id) key (ID) values (723, 'Your account of the supplier management suite', 2, 722)
/
merge into UIMLString (ID) key (ID) values (724)
/
merge into UIMLTRANSLATION (ID, TR_TRANSLATION, L_ID, tr_id) key (ID) values (725, 'Hello %Notification.Receiver.Person.firstName% %Notification.Receiver.Person.lastName%, an account was created for you. Your user name is %Notification.Receiver.Account.userName%.', 2, 724)
/
merge into NOTIFICATION_TEMPLATE (MODULE, ID, VERSION, deleteFlag, ACTIVE, CODE, CUSTOM_FIELD, EVENT_NAME, MANUAL_REMIND, HIDE_UPCOMING_SETTINGS, UPCOMING, CHANNEL, RECEIVERS, FKNBUNDLE_ID, TITLE, ml_subject, ml_long_text) key (ID) values ('SY', 726, 0, false, true, 'SYSTEM_LOGIN_MAIL', false, 'Login_mail', false, true, false, 'EMAIL', 'account', 710, 720, 722, 724)
/
merge into UIMLString (ID) key (ID) values (730)
/
merge into UIMLTRANSLATION (ID, TR_TRANSLATION, L_ID, tr_id) key (ID) values (731, 'New account: password', 2, 730)
/
merge into UIMLString (ID) key (ID) values (732)
/
merge into UIMLTRANSLATION (ID, TR_TRANSLATION, L_ID, tr_id) key (ID) values (733, 'Your password', 2, 732)
/
merge into UIMLString (ID) key (ID) values (734)
/
merge into UIMLTRANSLATION (ID, TR_TRANSLATION, L_ID, tr_id) key (ID) values (735, 'Hello %Notification.Receiver.Person.firstName% %Notification.Receiver.Person.lastName%, the password of your account is %Notification.Receiver.Account.password%.', 2, 734)
/
merge into NOTIFICATION_TEMPLATE (MODULE, ID, VERSION, deleteFlag, ACTIVE, CODE, CUSTOM_FIELD, EVENT_NAME, MANUAL_REMIND, HIDE_UPCOMING_SETTINGS, UPCOMING, CHANNEL, RECEIVERS, FKNBUNDLE_ID, TITLE, ml_subject, ml_long_text) key (ID) values ('SY', 736, 0, false, true, 'SYSTEM_PASSWORD_MAIL', false, 'Password_mail', false, true, false, 'EMAIL', 'account', 710, 730, 732, 734)
/
merge into UIMLString (ID) key (ID) values (740)
/
merge into UIMLTRANSLATION (ID, TR_TRANSLATION, L_ID, tr_id) key (ID) values (741, 'Substitute defined', 2, 740)
/
merge into UIMLString (ID) key (ID) values (742)
/
merge into UIMLTRANSLATION (ID, TR_TRANSLATION, L_ID, tr_id) key (ID) values (743, 'You substitute %Notification.Substitute.Principal.userName%', 2, 742)
/
merge into UIMLString (ID) key (ID) values (744)
/
merge into UIMLTRANSLATION (ID, TR_TRANSLATION, L_ID, tr_id) key (ID) values (745, 'You were made the substitute of %Notification.Substitute.Principal.userName% from %Notification.Substitute.startDate% to %Notification.Substitute.endDate%.', 2, 744)
/
merge into NOTIFICATION_TEMPLATE (MODULE, ID, VERSION, deleteFlag, ACTIVE, CODE, CUSTOM_FIELD, EVENT_NAME, MANUAL_REMIND, HIDE_UPCOMING_SETTINGS, UPCOMING, CHANNEL, RECEIVERS, FKNBUNDLE_ID, TITLE, ml_subject, ml_long_text) key (ID) values ('SY', 746, 0, false, true, 'SYSTEM_SUBSTITUTE_DEFINED', false, 'Substitute_defined', false, true, false, 'APPLICATION_ONLY', 'substitute', 710, 740, 742, 744)
/
merge into UIMLString (ID) key (ID) values (750)
/
merge into UIMLTRANSLATION (ID, TR_TRANSLATION, L_ID, tr_id) key (ID) values (751, 'Substitution starts', 2, 750)
/
merge into UIMLString (ID) key (ID) values (752)
/
merge into UIMLTRANSLATION (ID, TR_TRANSLATION, L_ID, tr_id) key (ID) values (753, 'Your substitution of %Notification.Substitute.Principal.userName% starts', 2, 752)
/
merge into UIMLString (ID) key (ID) values (754)
/
merge into UIMLTRANSLATION (ID, TR_TRANSLATION, L_ID, tr_id) key (ID) values (755, 'From %Notification.Substitute.startDate% you substitute %Notification.Substitute.Principal.userName%.', 2, 754)
/
merge into NOTIFICATION_TEMPLATE (MODULE, ID, VERSION, deleteFlag, ACTIVE, CODE, CUSTOM_FIELD, EVENT_NAME, MANUAL_REMIND, HIDE_UPCOMING_SETTINGS, UPCOMING, DELAY, REPEAT_COUNT, REPEAT_INTERVAL, CHANNEL, RECEIVERS, FKNBUNDLE_ID, TITLE, ml_subject, ml_long_text) key (ID) values ('SY', 756, 0, false, true, 'SYSTEM_SUBSTITUTE_STARTED', false, 'Substitute_timeframe_started', false, false, true, 0, 1, 1, 'EMAIL', 'substitute', 710, 750, 752, 754)
/
