-- Stand-in for the database of the old Panasonic shop (novypanasonic), an outside host that ImportService's job
-- import_panasonic reads through the data source panasonicDataSource; loaded by src/main/sql/setup.sh after the shop's
-- own schema.sql (the old shop ran the same program). Its product ids are the codes of the supplier novypanasonic
-- (stubs/www/novypanasonic/zbozi.xml); the job copies a product only where the shop has linked that code to a product.

insert into obchod (id, nazev, razeni) values ('novypanasonic', 'Panasonic', 1);
insert into kategorie (id, id_obchod, id_rodic, nazev, kod, razeni, ma_obrazek, skupina) values
  (1, 'novypanasonic', null, 'Televize', 'televize', 1, false, 'tv'),
  (2, 'novypanasonic', 1, 'OLED televize', 'oled-televize', 1, true, 'tv'),
  (3, 'novypanasonic', null, 'Fotoaparáty', 'fotoaparaty', 2, false, 'foto');
insert into vyrobek (id, id_kategorie2, znacka, nazev, cena, cenai, popis, popis2, ostatni_informace, dostupnost, id_phe1,
    id_phe2, smazano, suplik) values
  ('101', 2, 'panasonic', 'TX-55LZ1000 + DOPRAVA ZDARMA', 42990, 40990, 'DOPRAVA ZDARMA! OLED televize 55 palců',
   'Procesor HCX Pro', '<p>Rozlišení 4K</p>', 0, 2, 2, false, false),
  ('102', 3, 'panasonic', 'DC-FZ82', 8490, 7990, 'Kompakt s 60násobným zoomem', null, null, 5, 2, 2, false, false),
  ('103', 3, 'panasonic', 'DC-TZ99', 9990, 9490, 'Cestovní kompakt', null, null, 5, 2, 2, true, false);
insert into typ_vlastnosti (id, nazev, razeni, porovnavat, popis_kratky, filtr) values
  (1, 'Úhlopříčka', 1, true, 'Velikost obrazovky', 1), (2, 'Zoom', 2, true, 'Optický zoom', 1);
insert into vlastnost (id_vyrobek, id_typ_vlastnosti, hodnota) values ('101', 1, '55"'), ('102', 2, '60x');
insert into parametr (id_sklad, nazev, hodnota) values ('101', 'akce_nova', 'ano');
insert into vyrobek_obrazek (id_sklad, soubor, razeni) values ('101', 'tx55lz1000.jpg', 1);
insert into clanek (id_obchod, nadpis, anotace, obsah, datum, link, razeni) values
  ('novypanasonic', 'Jak vybrat fotoaparát', 'Zoom, nebo světelnost?', '<p>Na cesty kompakt.</p>', '2015-05-01',
   'jak-vybrat-fotoaparat', 1);
insert into informace2 (kod, id_obchod, napis, titulek, razeni) values
  ('servis', 'novypanasonic', 'Servis', 'Servis výrobků Panasonic', 1);
insert into uzivatel (jmeno, prijmeni, email, uzivatel, heslo, zasilani) values
  ('Petr', 'Svoboda', 'petr.svoboda@example.com', 'svoboda', 'heslo', true),
  ('Jan', 'Novák', 'jan.novak@example.com', 'zakaznik', 'zakaznik', false);
