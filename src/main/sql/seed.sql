-- Seed of the shop's database: one shop (dostal2010, the shop id the order mails and the Panasonic import name), every setting the code reads, an administrator (admin/admin), a customer
-- (zakaznik/zakaznik), a currency, delivery and payment kinds, a coupon (JARO10), a category tree, 25 products with
-- properties and prices, an action with one product, information pages, an article, suppliers (one with a price rule) and
-- the replication and import jobs. Loaded by setup.sh after schema.sql.

insert into obchod (id, nazev, razeni, vybirat_znacky, titulek, description, keywords, napis1, text1) values
  ('dostal2010', 'Brireno e-shop', 1, false, 'Brireno - elektro a kuchyně', 'Elektro a potřeby do kuchyně',
   'televize, lednice, hrnce, nože', 'Vítejte', 'Elektro a potřeby do kuchyně s dopravou po celé republice.');

-- settings of shop dostal2010; typ is the Java class the value is read as
insert into nastaveni (kod, hodnota, id_obchod, typ) values
  ('obchod', 'dostal2010', 'dostal2010', 'java.lang.String'),
  ('administrace_hlavni_obchod', 'dostal2010', 'dostal2010', 'java.lang.String'),
  ('siteurl', 'http://localhost:8080/', 'dostal2010', 'java.lang.String'),
  ('cesta', 'war', 'dostal2010', 'java.lang.String'),
  ('cesta_soubory', '/', 'dostal2010', 'java.lang.String'),
  ('obchody_v_url', 'false', 'dostal2010', 'java.lang.Boolean'),
  ('nevybirat_prvni_kategorii', 'true', 'dostal2010', 'java.lang.Boolean'),
  ('vybrat_prvni_list_kategorii', 'false', 'dostal2010', 'java.lang.Boolean'),
  ('nacist_nejprodavanejsi_uvod', 'true', 'dostal2010', 'java.lang.Boolean'),
  ('nacist_nejprodavanejsi', 'true', 'dostal2010', 'java.lang.Boolean'),
  ('pocet_nejprodavanejsi', '5', 'dostal2010', 'java.lang.Integer'),
  ('nacist_vyrobky_podkategorii', 'true', 'dostal2010', 'java.lang.Boolean'),
  ('nacteni_filtru', 'true', 'dostal2010', 'java.lang.Boolean'),
  ('uprednostnovat_znacku', 'false', 'dostal2010', 'java.lang.Boolean'),
  ('zobrazit_prvni_uroven', 'true', 'dostal2010', 'java.lang.Boolean'),
  ('zapisovat_navstevnost', 'true', 'dostal2010', 'java.lang.Boolean'),
  ('pouzit_lucene', 'false', 'dostal2010', 'java.lang.Boolean'),
  ('nacitat_vyrobky_kosik', 'true', 'dostal2010', 'java.lang.Boolean'),
  ('kontrolovat_duplicitni_ic', 'true', 'dostal2010', 'java.lang.Boolean'),
  ('vyrobku_na_stranku', '*;10', 'dostal2010', 'java.util.Map'),
  ('max_specialni_nabidka_ostatni', '6', 'dostal2010', 'java.lang.Integer'),
  ('specialni_nabidka_kategorie_na_stranku', '4', 'dostal2010', 'java.lang.Integer'),
  ('specialni_nabidka_na_stranku', '10', 'dostal2010', 'java.lang.Integer'),
  ('uvodni_akce_nazev', 'Jarní akce', 'dostal2010', 'java.lang.String'),
  ('obr1x', '800', 'dostal2010', 'java.lang.Integer'), ('obr1y', '600', 'dostal2010', 'java.lang.Integer'),
  ('obr2x', '300', 'dostal2010', 'java.lang.Integer'), ('obr2y', '225', 'dostal2010', 'java.lang.Integer'),
  ('obr3x', '150', 'dostal2010', 'java.lang.Integer'), ('obr3y', '113', 'dostal2010', 'java.lang.Integer'),
  ('obr4x', '75', 'dostal2010', 'java.lang.Integer'), ('obr4y', '56', 'dostal2010', 'java.lang.Integer'),
  ('obr_sekundarni_adresar', '', 'dostal2010', 'java.lang.String'),
  ('obr_sekundarni_obr1x', '800', 'dostal2010', 'java.lang.Integer'), ('obr_sekundarni_obr1y', '600', 'dostal2010', 'java.lang.Integer'),
  ('obr_sekundarni_obr2x', '300', 'dostal2010', 'java.lang.Integer'), ('obr_sekundarni_obr2y', '225', 'dostal2010', 'java.lang.Integer'),
  ('obr_sekundarni_obr3x', '150', 'dostal2010', 'java.lang.Integer'), ('obr_sekundarni_obr3y', '113', 'dostal2010', 'java.lang.Integer'),
  ('feed_kod_vyrobky', 'false', 'dostal2010', 'java.lang.Boolean'),
  ('feed_delivery_date', '2', 'dostal2010', 'java.lang.String'),
  ('administrace_popiszbozi', '{0} {1} za výhodnou cenu', 'dostal2010', 'java.lang.String'),
  ('administrace_logo', 'logo.png', 'dostal2010', 'java.lang.String'),
  ('administrace_copyright', '© Brireno', 'dostal2010', 'java.lang.String'),
  ('administrace_moduly', 'vyrobky,velkosklad,replikace,akce,stranky', 'dostal2010', 'java.lang.String'),
  ('administrace_web', 'http://localhost:8080/', 'dostal2010', 'java.lang.String'),
  ('administrace_url_administrace', 'http://localhost:8080/', 'dostal2010', 'java.lang.String'),
  ('administrace_velkoobchod', 'true', 'dostal2010', 'java.lang.Boolean'),
  ('administrace_parsovat_predlohu', 'false', 'dostal2010', 'java.lang.Boolean'),
  ('neni_abra', 'false', 'dostal2010', 'java.lang.Boolean');

insert into uzivatel_administrace (jmeno, prijmeni, uziv_jmeno, heslo, moduly, ds) values
  ('Správce', 'Obchodu', 'admin', 'admin', 'vyrobky,velkosklad,replikace,akce,stranky', '*');
insert into uzivatel (jmeno, prijmeni, email, telefon, ulice, mesto, psc, uzivatel, heslo, zasilani, kdy_volat) values
  ('Jan', 'Novák', 'jan.novak@example.com', '777123456', 'Dlouhá 12', 'Brno', '60200', 'zakaznik', 'zakaznik', false,
   'odpoledne');

insert into mena (nazev) values ('Kč');
insert into phe (nazev, cena, popis, razeni, cena_bez_dph) values
  ('PHE chladnička', 300, 'Recyklační poplatek za chladničku', 1, 248),
  ('PHE televize', 120, 'Recyklační poplatek za televizor', 2, 99);

insert into doprava (id, nazev, nazevhtml, castka, razeni, odpustit) values
  ('osobni', 'Osobní odběr', 'Osobní odběr na prodejně', 0, 1, 0),
  ('posta', 'Česká pošta', 'Česká pošta - balík do ruky', 120, 2, 3000),
  ('ppl', 'PPL', 'Kurýr PPL', 150, 3, 3000);
insert into platba (id, nazev, razeni, castka) values
  ('hotove', 'Hotově', 1, 0), ('dobirka', 'Dobírka', 2, 40), ('prevod', 'Bankovní převod', 3, 0),
  ('homecredit', 'Splátky Home Credit', 4, 0), ('cetelem', 'Splátky Cetelem', 5, 0);
insert into doprava_platba values
  ('osobni', 'hotove'), ('osobni', 'prevod'), ('osobni', 'homecredit'), ('osobni', 'cetelem'),
  ('posta', 'dobirka'), ('posta', 'prevod'), ('posta', 'homecredit'), ('posta', 'cetelem'),
  ('ppl', 'dobirka'), ('ppl', 'prevod');
insert into kupon (nazev, nazev_dlouhy, procento, vyrobky, platnost_od, platnost_do) values
  ('JARO10', 'Jarní sleva 10 %', 0.1, null, '2020-01-01', '2099-12-31');

-- id_abra: the ERP menu items (stubs/abra) whose storecards the ABRA replication keeps in the category
insert into kategorie (id, id_obchod, id_rodic, nazev, kod, razeni, skupina, id_abra) values
  (1, 'dostal2010', null, 'Elektro', 'elektro', 1, null, null),
  (2, 'dostal2010', null, 'Kuchyně', 'kuchyne', 2, null, null),
  (3, 'dostal2010', 1, 'Televize', 'televize', 1, 'televize', '''M3'''),
  (4, 'dostal2010', 1, 'Lednice', 'lednice', 2, 'lednice', '''M4'''),
  (5, 'dostal2010', 2, 'Hrnce', 'hrnce', 1, 'hrnce', '''M5'''),
  (6, 'dostal2010', 2, 'Nože', 'noze', 2, 'noze', '''M6''');
alter sequence kategorie_id_seq restart with 7;

insert into vyrobek (id, id_obchod, id_kategorie, id_kategorie2, id_mena, znacka, nazev, cena, cenai, code_sklad, popis,
    dostupnost, smazano, suplik, link, id_phe1) values
  ('1', 'dostal2010', 3, 3, 1, 'SAMSUNG', 'UE43TU7000', 10990, 9490, 'TV-001', 'Televize 43" s rozlišením 4K.', 0, false, false, 'samsung-ue43tu7000', 2),
  ('2', 'dostal2010', 3, 3, 1, 'SAMSUNG', 'UE50TU7000', 12990, 11490, 'TV-002', 'Televize 50" s rozlišením 4K.', 0, false, false, 'samsung-ue50tu7000', 2),
  ('3', 'dostal2010', 3, 3, 1, 'SAMSUNG', 'UE55TU8000', 16990, 14990, 'TV-003', 'Televize 55" s rozlišením 4K a HDR.', 0, false, false, 'samsung-ue55tu8000', 2),
  ('4', 'dostal2010', 3, 3, 1, 'SAMSUNG', 'QE55Q60', 21990, 19990, 'TV-004', 'QLED televize 55".', 5, false, false, 'samsung-qe55q60', 2),
  ('5', 'dostal2010', 3, 3, 1, 'SAMSUNG', 'QE65Q60', 29990, 27490, 'TV-005', 'QLED televize 65".', 5, false, false, 'samsung-qe65q60', 2),
  ('6', 'dostal2010', 3, 3, 1, 'LG', '43UN7100', 9990, 8790, 'TV-006', 'Televize 43" se systémem webOS.', 0, false, false, 'lg-43un7100', 2),
  ('7', 'dostal2010', 3, 3, 1, 'LG', '50UN7100', 11990, 10490, 'TV-007', 'Televize 50" se systémem webOS.', 0, false, false, 'lg-50un7100', 2),
  ('8', 'dostal2010', 3, 3, 1, 'LG', '55NANO80', 17990, 15990, 'TV-008', 'NanoCell televize 55".', 0, false, false, 'lg-55nano80', 2),
  ('9', 'dostal2010', 3, 3, 1, 'LG', 'OLED55CX', 39990, 36990, 'TV-009', 'OLED televize 55".', 5, false, false, 'lg-oled55cx', 2),
  ('10', 'dostal2010', 3, 3, 1, 'LG', 'OLED65CX', 59990, 54990, 'TV-010', 'OLED televize 65".', 5, false, false, 'lg-oled65cx', 2),
  ('11', 'dostal2010', 3, 3, 1, 'PHILIPS', '43PUS7505', 10490, 9290, 'TV-011', 'Televize 43" s Ambilight.', 0, false, false, 'philips-43pus7505', 2),
  ('12', 'dostal2010', 3, 3, 1, 'PHILIPS', '50PUS7505', 12490, 11290, 'TV-012', 'Televize 50" s Ambilight.', 0, false, false, 'philips-50pus7505', 2),
  ('13', 'dostal2010', 3, 3, 1, 'PHILIPS', '55PUS8505', 18990, 16990, 'TV-013', 'Televize 55" s Ambilight a HDR.', 0, false, false, 'philips-55pus8505', 2),
  ('14', 'dostal2010', 3, 3, 1, 'PHILIPS', '65OLED805', 49990, 45990, 'TV-014', 'OLED televize 65" s Ambilight.', 5, false, false, 'philips-65oled805', 2),
  ('15', 'dostal2010', 4, 4, 1, 'BOSCH', 'KGN39VLEB', 17990, 15990, 'LE-001', 'Kombinovaná chladnička s mrazákem dole.', 0, false, false, 'bosch-kgn39vleb', 1),
  ('16', 'dostal2010', 4, 4, 1, 'BOSCH', 'KGV36VWEA', 11990, 10490, 'LE-002', 'Kombinovaná chladnička 186 cm.', 0, false, false, 'bosch-kgv36vwea', 1),
  ('17', 'dostal2010', 4, 4, 1, 'WHIRLPOOL', 'W7 821O OX', 14990, 13490, 'LE-003', 'Chladnička s technologií 6. smysl.', 0, false, false, 'whirlpool-w7-821o-ox', 1),
  ('18', 'dostal2010', 4, 4, 1, 'WHIRLPOOL', 'ART 6711 SF2', 19990, 17990, 'LE-004', 'Vestavná chladnička.', 5, false, false, 'whirlpool-art-6711-sf2', 1),
  ('19', 'dostal2010', 5, 5, 1, 'TESCOMA', 'Hrnec PRESIDENT 20 cm', 899, 799, 'HR-001', 'Nerezový hrnec s poklicí, 3,0 l.', 0, false, false, 'tescoma-hrnec-president-20-cm', null),
  ('20', 'dostal2010', 5, 5, 1, 'TESCOMA', 'Hrnec PRESIDENT 24 cm', 1199, 1049, 'HR-002', 'Nerezový hrnec s poklicí, 5,0 l.', 0, false, false, 'tescoma-hrnec-president-24-cm', null),
  ('21', 'dostal2010', 5, 5, 1, 'TESCOMA', 'Kastrol HOME PROFI 16 cm', 599, 529, 'HR-003', 'Kastrol s poklicí, 1,5 l.', 0, false, false, 'tescoma-kastrol-home-profi-16-cm', null),
  ('22', 'dostal2010', 5, 5, 1, 'FISSLER', 'Tlakový hrnec Vitavit 6 l', 4990, 4490, 'HR-004', 'Tlakový hrnec, 6 l.', 5, false, false, 'fissler-tlakovy-hrnec-vitavit-6-l', null),
  ('23', 'dostal2010', 6, 6, 1, 'TESCOMA', 'Nůž kuchařský AZZA 20 cm', 449, 399, 'NO-001', 'Kuchařský nůž z nerezové oceli.', 0, false, false, 'tescoma-nuz-kucharsky-azza-20-cm', null),
  ('24', 'dostal2010', 6, 6, 1, 'TESCOMA', 'Sada nožů AZZA 6 ks', 1499, 1290, 'NO-002', 'Sada nožů v bloku.', 0, false, false, 'tescoma-sada-nozu-azza-6-ks', null),
  ('25', 'dostal2010', 6, 6, 1, 'FISKARS', 'Nůž na chléb Functional Form', 699, 599, 'NO-003', 'Nůž na pečivo s vlnitým ostřím.', 0, false, false, 'fiskars-nuz-na-chleb-functional-form', null);
-- ids of the ERP's storecards; products created in the shop get numbers from 1001
alter sequence vyrobek_id_seq restart with 1001;
insert into vyrobek_kategorie (id_vyrobek, id_kategorie, id_obchod) select id, id_kategorie, id_obchod from vyrobek;

-- popis: the page /technologie.do lists the types that have one
insert into typ_vlastnosti (id, nazev, razeni, porovnavat, popis_kratky, filtr, popis) values
  (1, 'Úhlopříčka', 1, true, 'Velikost obrazovky', 1, '<p>Úhlopříčka obrazovky v palcích (1" = 2,54 cm).</p>'),
  (2, 'Technologie', 2, true, 'Typ panelu', 2, '<p>LED, QLED, NanoCell a OLED: podsvícené a samosvítící panely.</p>'),
  (3, 'Objem', 3, true, 'Užitný objem', 1, null),
  (4, 'Barva', 4, false, null, 2, null),
  (5, 'Materiál', 5, false, null, 1, null);
alter sequence typ_vlastnosti_id_seq restart with 6;
insert into vlastnost (id_vyrobek, id_typ_vlastnosti, hodnota) values
  ('1', 1, '43"'), ('1', 2, 'LED'), ('2', 1, '50"'), ('2', 2, 'LED'), ('3', 1, '55"'), ('3', 2, 'LED'),
  ('4', 1, '55"'), ('4', 2, 'QLED'), ('5', 1, '65"'), ('5', 2, 'QLED'), ('6', 1, '43"'), ('6', 2, 'LED'),
  ('7', 1, '50"'), ('7', 2, 'LED'), ('8', 1, '55"'), ('8', 2, 'NanoCell'), ('9', 1, '55"'), ('9', 2, 'OLED'),
  ('10', 1, '65"'), ('10', 2, 'OLED'), ('11', 1, '43"'), ('11', 2, 'LED'), ('12', 1, '50"'), ('12', 2, 'LED'),
  ('13', 1, '55"'), ('13', 2, 'LED'), ('14', 1, '65"'), ('14', 2, 'OLED'),
  ('15', 3, '366 l'), ('15', 4, 'nerez'), ('16', 3, '308 l'), ('16', 4, 'bílá'),
  ('17', 3, '335 l'), ('17', 4, 'nerez'), ('18', 3, '308 l'), ('18', 4, 'bílá'),
  ('19', 5, 'nerez'), ('20', 5, 'nerez'), ('21', 5, 'nerez'), ('22', 5, 'nerez'),
  ('23', 5, 'nerez'), ('24', 5, 'nerez'), ('25', 5, 'uhlíková ocel');
insert into parametr (id_sklad, nazev, hodnota) values ('3', 'specialni_nabidka', 'ano'), ('16', 'specialni_nabidka', 'ano'),
  ('20', 'akce_nova', 'ano');

-- an action (typ uvod: the home page's) with one product in it
insert into akce (id, nazev, zacatek, konec, hlavicka, typ) values
  (1, 'Jarní akce', '2020-01-01', '2099-12-31', 'Jarní slevy na vybrané zboží', 'uvod');
alter sequence akce_id_seq restart with 2;
insert into akcni_cena (id_akce, id_vyrobek, cena) values (1, '8', 14990);
update vyrobek set id_akce = 1, cena_akcni = 14990 where id = '8';

insert into informace3 (kod, id_obchod, napis, titulek, razeni, obsah) values
  ('obchodni-podminky', 'dostal2010', 'Obchodní podmínky', 'Obchodní podmínky', 1, '<p>Zboží dodáváme do 3 pracovních dnů.</p>'),
  ('doprava-a-platba', 'dostal2010', 'Doprava a platba', 'Doprava a platba', 2, '<p>Nad 3000 Kč doprava zdarma.</p>'),
  ('kontakt', 'dostal2010', 'Kontakt', 'Kontakt', 3, '<p>Brireno, Dlouhá 1, Brno</p>');
insert into informace2 (kod, id_obchod, napis, titulek, razeni) select kod, id_obchod, napis, titulek, razeni from informace3;
-- the page of /mapa-stranek.do (MapaStranekAction shows the information page of code mapa-stranek with the category tree)
insert into informace3 (kod, id_obchod, napis, titulek, razeni, obsah) values
  ('mapa-stranek', 'dostal2010', 'Mapa stránek', 'Mapa stránek', 4, '<p>Přehled všech stránek obchodu.</p>');
insert into clanek (id_obchod, nadpis, podnadpis, anotace, obsah, datum, link, razeni, archiv) values
  ('dostal2010', 'Jak vybrat televizi', 'Úhlopříčka a technologie', 'Na co se dívat při výběru televize.',
   '<p>Pro obývací pokoj volte úhlopříčku 55" a více.</p>', '2024-03-01', 'jak-vybrat-televizi', 1, false);

-- suppliers (voobchod: id names the import class Import<Id>Service, parametry what its constructor reads), their feeds
-- served on this machine by stubs/start.sh (HTTP localhost:8090 from stubs/www, FTP localhost:21 from stubs/ftp, the
-- Brandt mail in GreenMail's IMAP localhost:143); fast also with products and price rules for brand BOSCH
insert into voobchod (id, nazev, parametry, aktualni) values
  ('fast', 'FAST ČR', 'localhost;anonymous;fast;stubs/fast/;http://localhost:8090/fast/kategorie.xls', true),
  ('brandt', 'Brandt', 'localhost;brandt@localhost;brandt', true),
  ('concept', 'Concept', 'http://localhost:8090/concept/;concept;heslo', true),
  ('orava', 'Orava', 'http://localhost:8090/orava/;orava;heslo', true),
  ('narex', 'Narex', 'http://localhost:8090/narex/narex.xml', true),
  ('tredl', 'Tredl', 'http://localhost:8090/tredl/tredl.xml', true),
  ('vasekuchyne', 'Vaše kuchyně', 'http://localhost:8090/vasekuchyne/vasekuchyne.xml', true),
  ('tescoma', 'Tescoma', 'http://localhost:8090/tescoma/vyrobky.zip;http://localhost:8090/tescoma/popisy.zip;'
    || 'http://localhost:8090/tescoma/obrazky.zip;http://localhost:8090/tescoma/seznam.zip;'
    || 'http://localhost:8090/tescoma/hodnoty.zip;http://localhost:8090/tescoma/prirazeni.zip;tescoma;heslo', true);
insert into voobchod (id, nazev, parametry, aktualni) select id, nazev, 'http://localhost:8090/' || id || '/kategorie.xml;'
  || 'http://localhost:8090/' || id || '/zbozi.xml', true from (values ('novypanasonic', 'Panasonic'),
  ('bilymarket', 'Bílý market'), ('lg', 'LG'), ('philips', 'Philips'), ('samsung', 'Samsung')) v (id, nazev);
-- (obr1, obr2: their images in fast's feed, which the job obrazky loads)
insert into vovyrobek (kod, nazev, znacka, mnozstvi, mo_cena, vo_cena, n_cena, t, id_voobchod, id_vyrobek, obr1, obr2) values
  ('KGN39VLEB', 'KGN39VLEB', 'BOSCH', '5', 17990, 12400, 11900, now(), 'fast', '15', 'http://localhost:8090/obrazek.jpg', 'http://localhost:8090/obrazek.jpg'),
  ('KGV36VWEA', 'KGV36VWEA', 'BOSCH', '0', 11990, 8300, 7990, now(), 'fast', '16', 'http://localhost:8090/obrazek.jpg', 'http://localhost:8090/obrazek.jpg');
insert into pravidlo_cena_obchod (id_voobchod, pravidlo, zdroj_nakupni_ceny, vypocet_nakupni_ceny, vypocet_iceny, aktivni,
    dostupnost) values ('fast', 'BOSCH', 'NC', 1, 1.25, true, 0);
insert into pravidlo_cena_kategorie (id_kategorie, pravidlo, vypocet_iceny, doprava1, doprava2, drzet_doporucenou, id_phe)
  values (1, 'BOSCH', 1.3, 290, 100, false, 1);

-- the old shop's images of products 1 and 19 (cesta.stara: stubs/stare/dbimg/vtv.jpg, vhrnec.jpg), for the image
-- conversion (PrevodObrazkuService, the job prevod_obrazku)
insert into parametr (id_sklad, nazev, hodnota) values ('1', 'obrazek', 'tv.jpg'), ('19', 'obrazek', 'hrnec.jpg');
insert into replikace (typ, stav, typ_nacasovani) values ('import_abra', '', 'manualne'), ('vyrobky', '', 'manualne'),
  ('replikace', '', 'manualne');
-- a job per supplier (vse: its import, images, prices, search index, sitemap and feeds) and the old Panasonic shop's
-- import from the database of panasonicDataSource
insert into replikace (typ, stav, typ_nacasovani, id_voobchod) select 'vse', '', 'manualne', id from voobchod order by id;
insert into replikace (typ, stav, typ_nacasovani) values ('import_panasonic', '', 'manualne');
-- a job of each other type that ImportService.nacti runs (README, Replication jobs)
insert into replikace (typ, stav, typ_nacasovani) select unnest(array['odkazy', 'zbozicz', 'sirotci', 'prevod_obrazku',
  'import_panasonic2', 'tescoma_obrazky', 'prevod_vice_kategorii', 'vo', 'obrazky', 'vo_sirotci_replikace', 'indexace',
  'replikace_bez_cen']), '', 'manualne';

-- for the administration's screens: a second shop (its category tree in the product's "Sekundární kategorie", its price
-- column cena2 in Velkosklad, its page in Stránky; the replication writes its feeds under cesta), two of fast's categories
-- and its two Sencor products not yet in the shop as its import stores them (codes of stubs/ftp and kategorie.xls, the
-- import matches them by kod; Velkosklad copies them in), and the price rows of the fridges
insert into obchod (id, nazev, razeni, vybirat_znacky) values ('outlet', 'Brireno outlet', 2, false);
insert into nastaveni (kod, hodnota, id_obchod, typ) values ('zdroj_ceny', 'cena2', 'outlet', 'java.lang.String'),
  ('cesta', 'target/outlet', 'outlet', 'java.lang.String'), ('siteurl', 'http://localhost:8080/outlet/', 'outlet', 'java.lang.String');
insert into kategorie (id_obchod, nazev, kod, razeni) values ('outlet', 'Výprodej', 'vyprodej', 1);
insert into kategorie (id_obchod, id_rodic, nazev, kod, razeni)
  select 'outlet', id, 'Televize ve výprodeji', 'televize-vyprodej', 1 from kategorie where kod = 'vyprodej';
insert into informace3 (kod, id_obchod, napis, titulek, razeni, obsah) values
  ('obchodni-podminky', 'outlet', 'Obchodní podmínky outletu', 'Obchodní podmínky', 1, '<p>Zboží z outletu nelze vrátit.</p>');
insert into vokategorie (kod, nazev, t, id_voobchod) values ('10101010', 'Kombinované chladničky', now(), 'fast'),
  ('20202020', 'Volně stojící mikrovlnné trouby', now(), 'fast');
insert into vovyrobek (kod, nazev, znacka, mnozstvi, mo_cena, vo_cena, n_cena, t, id_voobchod, id_vokategorie)
  select v.kod, v.nazev, 'SENCOR', v.mnozstvi, v.mo_cena, v.vo_cena, v.n_cena, now(), 'fast', k.id
  from vokategorie k, (values ('40030001', 'Mikrovlnná trouba SMW 4217 Sencor', '9', 2499, 1650, 1590),
    ('40030002', 'Mikrovlnná trouba SMW 5020 Sencor', '1', 2990, 1890, 1850)) as v (kod, nazev, mnozstvi, mo_cena, vo_cena, n_cena)
  where k.kod = '20202020';
update vovyrobek set id_vokategorie = (select id from vokategorie where kod = '10101010') where id_vyrobek in ('15', '16');
-- (18 came from a supplier that no longer sends it: the job sirotci removes it)
insert into zbozi (id_vyrobek, icena, puvod_velkoobchod) select id, cenai, id in ('15', '16', '18') from vyrobek where id_kategorie = 4;

-- for the jobs prevod_vice_kategorii and odkazy: an old product of the outlet with only its single category of old
-- (id_kategorie2) and no address yet
insert into vyrobek (id, id_obchod, id_kategorie2, id_mena, znacka, nazev, cena, cenai, code_sklad, dostupnost, smazano,
    suplik) select '1000', 'outlet', id, 1, 'LG', '32LM6300', 5990, 4990, 'TV-032', 0, false, false
  from kategorie where kod = 'televize-vyprodej';
-- for the job tescoma_obrazky: a third shop tescoma selling the pots of category 5, whose images the job copies into its
-- cesta (its category has the pots' ERP menu item, so that import_abra keeps them)
insert into obchod (id, nazev, razeni, vybirat_znacky) values ('tescoma', 'Tescoma', 3, false);
insert into nastaveni (kod, hodnota, id_obchod, typ) values ('obchod', 'tescoma', 'tescoma', 'java.lang.String'),
  ('cesta', 'target/tescoma', 'tescoma', 'java.lang.String'),
  ('siteurl', 'http://localhost:8080/tescoma/', 'tescoma', 'java.lang.String');
insert into kategorie (id_obchod, nazev, kod, razeni, id_abra) values ('tescoma', 'Hrnce', 'hrnce', 1, '''M5''');
insert into vyrobek_kategorie (id_vyrobek, id_kategorie, id_obchod)
  select v.id, k.id, k.id_obchod from vyrobek v, kategorie k where v.id_kategorie = 5 and k.id_obchod = 'tescoma';
