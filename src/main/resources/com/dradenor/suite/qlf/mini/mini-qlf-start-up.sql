-- Mini-QLF edition: the QLF notification bundle its inquiry types take (MiniQlfDataCreator loads it by this code)
merge into NOTIFICATION_BUNDLE (MODULE, ID, VERSION, deleteFlag, CODE) key (ID) values ('QLF', 960, 0, false, 'Standard notifications');
