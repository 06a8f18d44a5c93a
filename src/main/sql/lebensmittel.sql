-- Schema and seed rows of lebensmittel.db, the program's database.
-- The build runs this file against target/lebensmittel.db. Every statement tolerates an existing
-- database: tables are created only when missing, and the seed rows are inserted only while
-- nutriplan_settings is still empty (its row is inserted last), so a second build keeps what a
-- user stored.

CREATE TABLE IF NOT EXISTS products (ID INTEGER PRIMARY KEY, name TEXT, productgroup_ID INTEGER DEFAULT 0, EAN_no TEXT DEFAULT '',
    big7_1 REAL DEFAULT 0, big7_2 REAL DEFAULT 0, big7_3 REAL DEFAULT 0, big7_4 REAL DEFAULT 0, big7_5 REAL DEFAULT 0,
    big7_6 REAL DEFAULT 0, big7_7 REAL DEFAULT 0, big7_8 REAL DEFAULT 0, big7_9 REAL DEFAULT 0, big7_10 REAL DEFAULT 0,
    big7_11 REAL DEFAULT 0, big7_12 REAL DEFAULT 0, big7_13 REAL DEFAULT 0, big7_14 REAL DEFAULT 0,
    active INTEGER DEFAULT 1, valid INTEGER NOT NULL DEFAULT 1, readonly INTEGER DEFAULT 0, SBLS TEXT DEFAULT '');
CREATE TABLE IF NOT EXISTS products_allergens (product_ID INTEGER, allergen_ID INTEGER);
CREATE TABLE IF NOT EXISTS products_additives (product_ID INTEGER, additive_ID INTEGER);
CREATE TABLE IF NOT EXISTS allergens (ID INTEGER PRIMARY KEY, name TEXT, active INTEGER DEFAULT 1);
CREATE TABLE IF NOT EXISTS additives (ID INTEGER PRIMARY KEY, e_no TEXT, name TEXT);
CREATE TABLE IF NOT EXISTS big7 (ID INTEGER PRIMARY KEY, big7_ID TEXT, name TEXT, unit TEXT, active INTEGER DEFAULT 1, sequence INTEGER);
CREATE TABLE IF NOT EXISTS product_groups (ID INTEGER PRIMARY KEY, name TEXT, active INTEGER DEFAULT 1);
CREATE TABLE IF NOT EXISTS receipt_groups (ID INTEGER PRIMARY KEY, name TEXT, active INTEGER DEFAULT 1);
CREATE TABLE IF NOT EXISTS meal_groups (ID INTEGER PRIMARY KEY, name TEXT, active INTEGER DEFAULT 1);
CREATE TABLE IF NOT EXISTS menue_groups (ID INTEGER PRIMARY KEY, name TEXT, active INTEGER DEFAULT 1);
CREATE TABLE IF NOT EXISTS suppliers (ID INTEGER PRIMARY KEY, name TEXT, active INTEGER DEFAULT 1);
CREATE TABLE IF NOT EXISTS storage_locations (ID INTEGER PRIMARY KEY, name TEXT, active INTEGER DEFAULT 1);
CREATE TABLE IF NOT EXISTS receipts (ID INTEGER PRIMARY KEY, name TEXT, description TEXT DEFAULT '', preparation TEXT DEFAULT '',
    portions INTEGER DEFAULT 1, receiptgroup_ID INTEGER DEFAULT 0, active INTEGER DEFAULT 1);
CREATE TABLE IF NOT EXISTS meals (ID INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, description TEXT DEFAULT '', preparation TEXT DEFAULT '',
    portions INTEGER DEFAULT 1, mealgroup_ID INTEGER DEFAULT 0, active INTEGER DEFAULT 1);
CREATE TABLE IF NOT EXISTS menues (ID INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, description TEXT DEFAULT '', preparation TEXT DEFAULT '',
    portions INTEGER DEFAULT 1, menuegroup_ID INTEGER DEFAULT 0, active INTEGER DEFAULT 1, valid INTEGER DEFAULT 1);
CREATE TABLE IF NOT EXISTS used_products (product_ID INTEGER, receipt_ID INTEGER DEFAULT 0, meal_ID INTEGER DEFAULT 0, menue_ID INTEGER DEFAULT 0, grams INTEGER);
CREATE TABLE IF NOT EXISTS used_receipts (receipt_ID INTEGER, meal_ID INTEGER DEFAULT 0, menue_ID INTEGER DEFAULT 0, grams INTEGER);
CREATE TABLE IF NOT EXISTS used_meals (meal_ID INTEGER, menue_ID INTEGER DEFAULT 0, portions INTEGER DEFAULT 1);
CREATE TABLE IF NOT EXISTS nutritional_needs (ID INTEGER PRIMARY KEY, name TEXT, active INTEGER DEFAULT 1, selected_value INTEGER DEFAULT 0,
    male INTEGER NOT NULL, female INTEGER NOT NULL, middle INTEGER NOT NULL);
CREATE TABLE IF NOT EXISTS nutriplan_settings (email_address TEXT DEFAULT '', license_key TEXT NOT NULL DEFAULT '');

INSERT INTO big7 (ID, big7_ID, name, unit, active, sequence) SELECT * FROM (VALUES
    (1, 'big7_1', 'Energie', 'kcal', 1, 1), (2, 'big7_2', 'Energie', 'kJ', 1, 2), (3, 'big7_3', 'Fett', 'g', 1, 3),
    (4, 'big7_4', 'davon gesättigte Fettsäuren', 'g', 1, 4), (5, 'big7_5', 'Kohlenhydrate', 'g', 1, 5),
    (6, 'big7_6', 'davon Zucker', 'g', 1, 6), (7, 'big7_7', 'Eiweiß', 'g', 1, 7), (8, 'big7_8', 'Salz', 'g', 1, 8),
    (9, 'big7_9', 'Ballaststoffe', 'g', 0, 9), (10, 'big7_10', 'Wasser', 'g', 0, 10), (11, 'big7_11', 'Alkohol', 'g', 0, 11),
    (12, 'big7_12', 'Cholesterin', 'mg', 0, 12), (13, 'big7_13', 'Natrium', 'mg', 0, 13), (14, 'big7_14', 'Kalium', 'mg', 0, 14))
    WHERE NOT EXISTS (SELECT 1 FROM nutriplan_settings);

INSERT INTO product_groups (ID, name) SELECT * FROM (VALUES
    (1, 'Brot und Backwaren'), (2, 'Fleisch und Wurst'), (3, 'Fisch'), (4, 'Milch und Milchprodukte'), (5, 'Eier'),
    (6, 'Gemüse'), (7, 'Obst'), (8, 'Kartoffeln'), (9, 'Getreide und Nudeln'), (10, 'Hülsenfrüchte'),
    (11, 'Nüsse und Samen'), (12, 'Fette und Öle'), (13, 'Zucker und Süßwaren'), (14, 'Getränke'), (15, 'Gewürze und Kräuter'),
    (16, 'Soßen und Würzmittel'), (17, 'Fertiggerichte'), (18, 'Tiefkühlkost'), (19, 'Sonstiges'), (20, 'Eigene'))
    WHERE NOT EXISTS (SELECT 1 FROM nutriplan_settings);

INSERT INTO allergens (ID, name) SELECT * FROM (VALUES
    (1, 'Glutenhaltiges Getreide'), (2, 'Krebstiere'), (3, 'Eier'), (4, 'Fisch'), (5, 'Erdnüsse'), (6, 'Soja'), (7, 'Milch'),
    (8, 'Schalenfrüchte'), (9, 'Sellerie'), (10, 'Senf'), (11, 'Sesam'), (12, 'Schwefeldioxid und Sulfite'), (13, 'Lupinen'),
    (14, 'Weichtiere'))
    WHERE NOT EXISTS (SELECT 1 FROM nutriplan_settings);

INSERT INTO additives (ID, e_no, name) SELECT * FROM (VALUES
    (1, 'E 100', 'Kurkumin'), (2, 'E 160a', 'Carotin'), (3, 'E 202', 'Kaliumsorbat'), (4, 'E 300', 'Ascorbinsäure'),
    (5, 'E 322', 'Lecithine'), (6, 'E 330', 'Citronensäure'), (7, 'E 415', 'Xanthan'), (8, 'E 471', 'Mono- und Diglyceride'))
    WHERE NOT EXISTS (SELECT 1 FROM nutriplan_settings);

-- Values per 100 g: kcal, kJ, fat, saturated fat, carbohydrates, sugars, protein, salt.
INSERT INTO products (ID, name, productgroup_ID, EAN_no, big7_1, big7_2, big7_3, big7_4, big7_5, big7_6, big7_7, big7_8, active) SELECT * FROM (VALUES
    (1, 'Weizenmehl Type 405', 9, '', 348, 1458, 1.0, 0.2, 72.0, 0.7, 10.0, 0.0, 1),
    (2, 'Zucker', 13, '', 400, 1700, 0.0, 0.0, 100.0, 100.0, 0.0, 0.0, 1),
    (3, 'Vollmilch 3,5 %', 4, '4001234000013', 64, 268, 3.5, 2.3, 4.8, 4.8, 3.3, 0.1, 1),
    (4, 'Butter', 12, '4001234000020', 741, 3048, 83.0, 53.0, 0.6, 0.6, 0.7, 0.0, 1),
    (5, 'Hühnerei', 5, '', 155, 648, 11.0, 3.1, 1.1, 1.1, 13.0, 0.3, 1),
    (6, 'Kartoffeln', 8, '', 77, 322, 0.1, 0.0, 17.0, 0.8, 2.0, 0.0, 1),
    (7, 'Karotten', 6, '', 41, 172, 0.2, 0.0, 9.6, 4.7, 0.9, 0.1, 1),
    (8, 'Zwiebeln', 6, '', 40, 167, 0.1, 0.0, 9.3, 4.2, 1.1, 0.0, 1),
    (9, 'Tomaten', 6, '', 18, 75, 0.2, 0.0, 3.9, 2.6, 0.9, 0.0, 1),
    (10, 'Äpfel', 7, '', 52, 218, 0.2, 0.0, 14.0, 10.0, 0.3, 0.0, 1),
    (11, 'Bananen', 7, '', 89, 372, 0.3, 0.1, 23.0, 12.0, 1.1, 0.0, 1),
    (12, 'Hähnchenbrust', 2, '', 110, 460, 1.2, 0.3, 0.0, 0.0, 23.0, 0.2, 1),
    (13, 'Rinderhackfleisch', 2, '', 250, 1046, 20.0, 8.0, 0.0, 0.0, 17.0, 0.2, 1),
    (14, 'Lachsfilet', 3, '', 208, 870, 13.0, 3.1, 0.0, 0.0, 20.0, 0.1, 1),
    (15, 'Spaghetti', 9, '4001234000068', 358, 1500, 1.5, 0.3, 71.0, 3.0, 13.0, 0.0, 1),
    (16, 'Reis', 9, '', 350, 1464, 0.6, 0.2, 78.0, 0.1, 7.0, 0.0, 1),
    (17, 'Gouda', 4, '4001234000037', 356, 1490, 27.0, 18.0, 2.2, 0.0, 25.0, 2.0, 1),
    (18, 'Rapsöl', 12, '', 884, 3700, 100.0, 7.0, 0.0, 0.0, 0.0, 0.0, 1),
    (19, 'Speisesalz', 15, '', 0, 0, 0.0, 0.0, 0.0, 0.0, 0.0, 100.0, 1),
    (20, 'Vollkornbrot', 1, '', 220, 920, 1.5, 0.3, 41.0, 3.0, 8.5, 1.1, 1),
    (21, 'Senf mittelscharf', 16, '', 90, 375, 4.5, 0.3, 5.9, 3.5, 6.0, 5.0, 1),
    (22, 'Margarine', 12, '4001234000051', 720, 2960, 80.0, 30.0, 0.5, 0.5, 0.2, 0.3, 1),
    (23, 'Tomatenketchup', 16, '4001234000044', 110, 460, 0.1, 0.0, 25.0, 22.0, 1.2, 1.8, 1),
    (24, 'Joghurt natur 3,5 %', 4, '', 61, 255, 3.5, 2.3, 4.0, 4.0, 3.5, 0.1, 1),
    (25, 'Tofu natur', 10, '', 145, 607, 8.5, 1.3, 1.5, 0.5, 15.0, 0.0, 0),
    (26, 'Haferflocken', 9, '4001234000075', 372, 1557, 7.0, 1.2, 59.0, 1.0, 13.5, 0.0, 0))
    WHERE NOT EXISTS (SELECT 1 FROM nutriplan_settings);

INSERT INTO products_allergens (product_ID, allergen_ID) SELECT * FROM (VALUES
    (1, 1), (3, 7), (4, 7), (5, 3), (14, 4), (15, 1), (17, 7), (20, 1), (21, 10), (24, 7), (25, 6), (26, 1))
    WHERE NOT EXISTS (SELECT 1 FROM nutriplan_settings);

INSERT INTO products_additives (product_ID, additive_ID) SELECT * FROM (VALUES
    (17, 2), (20, 4), (22, 2), (22, 5), (22, 8), (23, 6))
    WHERE NOT EXISTS (SELECT 1 FROM nutriplan_settings);

INSERT INTO receipt_groups (ID, name) SELECT * FROM (VALUES (1, 'Hauptgerichte'), (2, 'Beilagen'), (3, 'Süßspeisen'), (4, 'Soßen'), (5, 'Suppen'))
    WHERE NOT EXISTS (SELECT 1 FROM nutriplan_settings);
INSERT INTO meal_groups (ID, name) SELECT * FROM (VALUES (1, 'Mittagessen'), (2, 'Abendessen'), (3, 'Frühstück'))
    WHERE NOT EXISTS (SELECT 1 FROM nutriplan_settings);
INSERT INTO menue_groups (ID, name) SELECT * FROM (VALUES (1, 'Tagesmenüs'), (2, 'Festmenüs'))
    WHERE NOT EXISTS (SELECT 1 FROM nutriplan_settings);
INSERT INTO suppliers (ID, name) SELECT * FROM (VALUES (1, 'Großhandel Müller'), (2, 'Bäckerei Schmidt'))
    WHERE NOT EXISTS (SELECT 1 FROM nutriplan_settings);
INSERT INTO storage_locations (ID, name) SELECT * FROM (VALUES (1, 'Trockenlager'), (2, 'Kühlhaus'), (3, 'Tiefkühllager'))
    WHERE NOT EXISTS (SELECT 1 FROM nutriplan_settings);

INSERT INTO receipts (ID, name, description, preparation, portions, receiptgroup_ID) SELECT * FROM (VALUES
    (1, 'Pfannkuchen', 'Einfacher Pfannkuchenteig', 'Mehl, Milch und Eier verrühren, in Butter ausbacken.', 4, 3),
    (2, 'Kartoffelpüree', 'Cremiges Püree', 'Kartoffeln kochen, mit Milch und Butter stampfen, salzen.', 4, 2),
    (3, 'Tomatensoße', 'Soße aus frischen Tomaten', 'Zwiebeln in Öl andünsten, Tomaten zugeben, einkochen, salzen.', 4, 4),
    (4, 'Gemüsereis', 'Reis mit Karotten und Zwiebeln', 'Reis garen, Gemüse andünsten und unterheben.', 4, 2))
    WHERE NOT EXISTS (SELECT 1 FROM nutriplan_settings);

INSERT INTO meals (ID, name, description, preparation, portions, mealgroup_ID) SELECT * FROM (VALUES
    (1, 'Spaghetti mit Tomatensoße', 'Nudeln mit hausgemachter Tomatensoße', '', 1, 1),
    (2, 'Hähnchen mit Kartoffelpüree', 'Gebratene Hähnchenbrust mit Püree', '', 1, 1),
    (3, 'Lachs mit Gemüsereis', 'Lachsfilet auf Gemüsereis', '', 1, 2),
    (4, 'Apfelpfannkuchen', 'Pfannkuchen mit Apfelscheiben', '', 1, 3))
    WHERE NOT EXISTS (SELECT 1 FROM nutriplan_settings);

INSERT INTO menues (ID, name, description, preparation, portions, menuegroup_ID) SELECT * FROM (VALUES
    (1, 'Tagesmenü', 'Hähnchen mit Püree und Obst', '', 1, 1),
    (2, 'Fischmenü', 'Lachs mit Gemüsereis und Apfelpfannkuchen', '', 1, 1))
    WHERE NOT EXISTS (SELECT 1 FROM nutriplan_settings);

INSERT INTO used_products (product_ID, receipt_ID, meal_ID, menue_ID, grams) SELECT * FROM (VALUES
    (1, 1, 0, 0, 250), (3, 1, 0, 0, 500), (5, 1, 0, 0, 150), (4, 1, 0, 0, 20),
    (6, 2, 0, 0, 800), (3, 2, 0, 0, 200), (4, 2, 0, 0, 40), (19, 2, 0, 0, 5),
    (9, 3, 0, 0, 500), (8, 3, 0, 0, 100), (18, 3, 0, 0, 20), (19, 3, 0, 0, 5),
    (16, 4, 0, 0, 250), (7, 4, 0, 0, 150), (8, 4, 0, 0, 50),
    (15, 0, 1, 0, 125), (12, 0, 2, 0, 150), (14, 0, 3, 0, 150), (10, 0, 4, 0, 100),
    (11, 0, 0, 1, 100))
    WHERE NOT EXISTS (SELECT 1 FROM nutriplan_settings);

INSERT INTO used_receipts (receipt_ID, meal_ID, menue_ID, grams) SELECT * FROM (VALUES
    (3, 1, 0, 200), (2, 2, 0, 250), (4, 3, 0, 200), (1, 4, 0, 250))
    WHERE NOT EXISTS (SELECT 1 FROM nutriplan_settings);

INSERT INTO used_meals (meal_ID, menue_ID, portions) SELECT * FROM (VALUES (2, 1, 1), (3, 2, 1), (4, 2, 1))
    WHERE NOT EXISTS (SELECT 1 FROM nutriplan_settings);

INSERT INTO nutritional_needs (ID, name, active, selected_value, male, female, middle) SELECT * FROM (VALUES
    (1, '15 bis unter 19 Jahre', 1, 0, 2600, 2000, 2300), (2, '19 bis unter 25 Jahre', 1, 0, 2400, 1900, 2150),
    (3, '25 bis unter 51 Jahre', 1, 3, 2300, 1800, 2050), (4, '51 bis unter 65 Jahre', 1, 0, 2200, 1700, 1950),
    (5, '65 Jahre und älter', 1, 0, 2100, 1700, 1900))
    WHERE NOT EXISTS (SELECT 1 FROM nutriplan_settings);

INSERT INTO nutriplan_settings (email_address, license_key) SELECT '', '' WHERE NOT EXISTS (SELECT 1 FROM nutriplan_settings);
