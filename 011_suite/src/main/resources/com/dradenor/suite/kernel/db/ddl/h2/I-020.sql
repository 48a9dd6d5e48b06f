-- RIS choice indicators (issue 26): an answer step is inserted before its choice type (the type's default and threshold
-- answers cascade on save ahead of the type itself), so H2's immediate check of FK_CHOISE_TYPE_ID refused every new
-- choice indicator with answer steps; the column stays not null and is filled by the type's one-to-many
alter table RIS_POSSIBLE_ANSWER drop constraint FKEE6CA10983EFEFBD
/
