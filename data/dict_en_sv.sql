-- Source of src/main/assets/dict_en_sv.db.zip.jpg (see README): a small sample of the dictionary.
-- sv_norm is sv without diacritics, as DictUtils.normalize makes the query.
CREATE VIRTUAL TABLE dict_en_sv USING fts3(en, sv, sv_norm);
CREATE TEMP TABLE words(en, sv);
INSERT INTO words VALUES
('house', 'hus'), ('household', 'hushåll'), ('housewife', 'hemmafru'), ('greenhouse', 'växthus'),
('lighthouse', 'fyr'), ('boathouse', 'båthus'), ('love', 'kärlek'), ('lovely', 'härlig'),
('to love', 'att älska'), ('glove', 'handske'), ('island', 'ö'), ('year', 'år'), ('eye', 'öga'),
('ear', 'öra'), ('bread', 'bröd'), ('red', 'röd'), ('girl', 'flicka'), ('boy', 'pojke'),
('water', 'vatten'), ('waterfall', 'vattenfall'), ('fish', 'fisk'), ('bird', 'fågel'),
('tree', 'träd'), ('flower', 'blomma'), ('cheese', 'ost'), ('milk', 'mjölk'), ('apple', 'äpple'),
('bear', 'björn'), ('moose', 'älg'), ('book', 'bok'), ('bookshop', 'bokhandel'),
('school', 'skola'), ('happy', 'glad'), ('beautiful', 'vacker'), ('winter', 'vinter'),
('summer', 'sommar'), ('night', 'natt'), ('day', 'dag'), ('friend', 'vän'),
('friendship', 'vänskap'), ('key', 'nyckel'), ('keyboard', 'tangentbord'), ('sea', 'hav'),
('lake', 'sjö'), ('seal', 'säl'), ('question', 'fråga'), ('door', 'dörr'), ('window', 'fönster'),
('kitchen', 'kök'), ('dream', 'dröm'), ('sun', 'sol'), ('sunday', 'söndag'), ('snow', 'snö'),
('tired', 'trött'), ('to eat', 'att äta'), ('good morning', 'god morgon');
INSERT INTO dict_en_sv
SELECT en, sv, replace(replace(replace(replace(replace(replace(sv,
    'å', 'a'), 'ä', 'a'), 'ö', 'o'), 'Å', 'A'), 'Ä', 'A'), 'Ö', 'O')
FROM words;
