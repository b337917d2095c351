-- A little data for the ERP (ABRA) stand-in: the storecards of the shop's seeded products (same ids, in the menu items
-- that the shop's categories name in kategorie.id_abra), their usual (pricelist 0100) and our (0101) prices, one card
-- changed after the shop's load (new price) and one card the shop does not have yet.
insert into firms values ('F1', 'SAMSUNG'), ('F2', 'LG'), ('F3', 'PHILIPS'), ('F4', 'BOSCH'), ('F5', 'WHIRLPOOL'),
  ('F6', 'TESCOMA'), ('F7', 'FISSLER'), ('F8', 'FISKARS');
insert into pricelists values ('P1', '0100'), ('P2', '0101');
insert into pricedefinitions values ('D1', 1);
insert into storemenu values ('M1', null, 1, 'N', 'Elektro', 1), ('M2', null, 2, 'N', 'Kuchyně', 1),
  ('M3', 'M1', 1, 'N', 'Televize', 1), ('M4', 'M1', 2, 'N', 'Lednice', 1), ('M5', 'M2', 1, 'N', 'Hrnce', 1),
  ('M6', 'M2', 2, 'N', 'Nože', 1);
create temporary table karta (id varchar, code varchar, name varchar, firma varchar, menu varchar, cena float8,
  cenai float8, t timestamp);
insert into karta values
  ('1', 'TV-001', 'UE43TU7000', 'F1', 'M3', 10990, 9490, '2024-01-01'), ('2', 'TV-002', 'UE50TU7000', 'F1', 'M3', 12990, 11490, '2024-01-01'),
  ('3', 'TV-003', 'UE55TU8000', 'F1', 'M3', 16990, 14990, '2024-01-01'), ('4', 'TV-004', 'QE55Q60', 'F1', 'M3', 21990, 19990, '2024-01-01'),
  ('5', 'TV-005', 'QE65Q60', 'F1', 'M3', 29990, 26990, now()), ('6', 'TV-006', '43UN7100', 'F2', 'M3', 9990, 8790, '2024-01-01'),
  ('7', 'TV-007', '50UN7100', 'F2', 'M3', 11990, 10490, '2024-01-01'), ('8', 'TV-008', '55NANO80', 'F2', 'M3', 17990, 15990, '2024-01-01'),
  ('9', 'TV-009', 'OLED55CX', 'F2', 'M3', 39990, 36990, '2024-01-01'), ('10', 'TV-010', 'OLED65CX', 'F2', 'M3', 59990, 54990, '2024-01-01'),
  ('11', 'TV-011', '43PUS7505', 'F3', 'M3', 10490, 9290, '2024-01-01'), ('12', 'TV-012', '50PUS7505', 'F3', 'M3', 12490, 11290, '2024-01-01'),
  ('13', 'TV-013', '55PUS8505', 'F3', 'M3', 18990, 16990, '2024-01-01'), ('14', 'TV-014', '65OLED805', 'F3', 'M3', 49990, 45990, '2024-01-01'),
  ('15', 'LE-001', 'KGN39VLEB', 'F4', 'M4', 17990, 15990, '2024-01-01'), ('16', 'LE-002', 'KGV36VWEA', 'F4', 'M4', 11990, 10490, '2024-01-01'),
  ('17', 'LE-003', 'W7 821O OX', 'F5', 'M4', 14990, 13490, '2024-01-01'), ('18', 'LE-004', 'ART 6711 SF2', 'F5', 'M4', 19990, 17990, '2024-01-01'),
  ('19', 'HR-001', 'Hrnec PRESIDENT 20 cm', 'F6', 'M5', 899, 799, '2024-01-01'), ('20', 'HR-002', 'Hrnec PRESIDENT 24 cm', 'F6', 'M5', 1199, 1049, '2024-01-01'),
  ('21', 'HR-003', 'Kastrol HOME PROFI 16 cm', 'F6', 'M5', 599, 529, '2024-01-01'), ('22', 'HR-004', 'Tlakový hrnec Vitavit 6 l', 'F7', 'M5', 4990, 4490, '2024-01-01'),
  ('23', 'NO-001', 'Nůž kuchařský AZZA 20 cm', 'F6', 'M6', 449, 399, '2024-01-01'), ('24', 'NO-002', 'Sada nožů AZZA 6 ks', 'F6', 'M6', 1499, 1290, '2024-01-01'),
  ('25', 'NO-003', 'Nůž na chléb Functional Form', 'F8', 'M6', 699, 599, '2024-01-01'),
  ('26', 'NO-004', 'Nůž na zeleninu AZZA 9 cm', 'F6', 'M6', 199, 169, now());
insert into storecards select id, code, name, null, 'N', menu, firma from karta;
insert into storeprices select 'S' || k.id || '-' || p.id, k.id, p.id, 1 from karta k, pricelists p;
insert into storeprices2 select 'S2' || k.id || '-' || p.id, 'S' || k.id || '-' || p.id, 'D1', 1, 'ks', 1,
  case p.code when '0100' then k.cena else k.cenai end from karta k, pricelists p;
insert into vyrobek_rt select id, t from karta;
