-- Stand-in for the app's ANDR_SIM2G backend, for tests and local runs: seed data loaded by
-- backend.Backend at each start (after schema.sql). Dates are relative to the day the server starts.
--
-- Seeded accounts (login / password / group / country / operator code / assigned markets):
--   adm_bf    / adm2024   / ADM  / BF / BF0001 / -
--   sut_bf    / sut2024   / SUT  / BF / BF0002 / -
--   exp_bf    / exp2024   / EXP  / BF / BF0003 / -
--   pfoc_bf   / pfoc2024  / PFOC / BF / BF0004 / - (supervises BF0005, BF0006)
--   coll_bf   / coll2024  / COLL / BF / BF0005 / M01 Sakoula (one market)
--   coll2_bf  / coll2024  / COLL / BF / BF0006 / M01 Sakoula, M02 Pouytenga
--   pro_bf    / pro2024   / PRO  / BF / BF0007 / -
--   adm_ml    / adm2024   / ADM  / ML / ML0011 / -
--   sut_ml    / sut2024   / SUT  / ML / ML0012 / -
--   exp_ml    / exp2024   / EXP  / ML / ML0013 / -
--   pfoc_ml   / pfoc2024  / PFOC / ML / ML0014 / M12 Kati Dral (supervises ML0015; the assignment the withdraw test removes)
--   coll_ml   / coll2024  / COLL / ML / ML0015 / M10 Niono, M11 Bamako Medine
--   pro_ml    / pro2024   / PRO  / ML / ML0016 / -
--   coll_sn   / coll2024  / COLL / SN / SN0021 / M20 Thiaroye
--   coll_ne   / coll2024  / COLL / NE / NE0031 / M30 Katako
--   coll_mr   / coll2024  / COLL / MR / MR0041 / M40 Marche Capitale
--   invite_bf / invite2024 / (none, invited: login answers "invite") / BF / BF0008 / -
--   invite_ml / invite2024 / (none, invited) / ML / ML0017 / -
-- New sign-ups get codes <country><4 digits> from 0100 on, and wait in the invite state.

INSERT INTO pays (code, nom, nationalite, devise) VALUES
  ('BF', 'Burkina Faso', 'Burkinabè', 'XOF'),
  ('ML', 'Mali', 'Malienne', 'XOF'),
  ('SN', 'Sénégal', 'Sénégalaise', 'XOF'),
  ('NE', 'Niger', 'Nigérienne', 'XOF'),
  ('MR', 'Mauritanie', 'Mauritanienne', 'MRU');

INSERT INTO groupe (code, libelle, rang, en_liste) VALUES
  ('COLL', 'COLLECTEUR', 1, TRUE),
  ('PFOC', 'POINT FOCAL', 2, TRUE),
  ('EXP', 'EXPERT', 3, TRUE),
  ('SUT', 'SUPER UTILISATEUR', 4, TRUE),
  ('ADM', 'ADMINISTRATEUR', 5, TRUE),
  ('PRO', 'PROVISOIRE', 6, FALSE);

INSERT INTO operateur (code, login, mdp, nom, fonction, pays, groupe, tel, naissance, email, sexe, date_creation, etat, secteur, superviseur) VALUES
  ('BF0001', 'adm_bf', 'adm2024', 'Issa Ouédraogo', 'Administrateur', 'BF', 'ADM', '70000001', '04/02/1975', 'issa.ouedraogo@exemple.bf', 'M', DATEADD(DAY, -400, CURRENT_DATE), 'V', 'A', ''),
  ('BF0002', 'sut_bf', 'sut2024', 'Mariam Sawadogo', 'Coordinatrice', 'BF', 'SUT', '70000002', '15/06/1980', 'mariam.sawadogo@exemple.bf', 'F', DATEADD(DAY, -400, CURRENT_DATE), 'V', 'A', ''),
  ('BF0003', 'exp_bf', 'exp2024', 'Paul Kaboré', 'Économiste', 'BF', 'EXP', '70000003', '21/09/1978', 'paul.kabore@exemple.bf', 'M', DATEADD(DAY, -380, CURRENT_DATE), 'V', 'A', ''),
  ('BF0004', 'pfoc_bf', 'pfoc2024', 'Aminata Traoré', 'Superviseure', 'BF', 'PFOC', '70000004', '03/11/1985', 'aminata.traore@exemple.bf', 'F', DATEADD(DAY, -360, CURRENT_DATE), 'V', 'A', ''),
  ('BF0005', 'coll_bf', 'coll2024', 'Salif Compaoré', 'Enquêteur', 'BF', 'COLL', '70000005', '12/01/1990', 'salif.compaore@exemple.bf', 'M', DATEADD(DAY, -300, CURRENT_DATE), 'V', 'A', 'BF0004'),
  ('BF0006', 'coll2_bf', 'coll2024', 'Rasmata Zongo', 'Enquêtrice', 'BF', 'COLL', '70000006', '28/07/1992', 'rasmata.zongo@exemple.bf', 'F', DATEADD(DAY, -290, CURRENT_DATE), 'V', 'A', 'BF0004'),
  ('BF0007', 'pro_bf', 'pro2024', 'Adama Ilboudo', 'Stagiaire', 'BF', 'PRO', '70000007', '09/09/1998', 'adama.ilboudo@exemple.bf', 'M', DATEADD(DAY, -30, CURRENT_DATE), 'V', 'A', ''),
  ('BF0008', 'invite_bf', 'invite2024', 'Fatimata Ouattara', 'Enquêtrice', 'BF', '', '70000008', '17/04/1995', 'fatimata.ouattara@exemple.bf', 'F', DATEADD(DAY, -2, CURRENT_DATE), 'I', 'A', ''),
  ('ML0011', 'adm_ml', 'adm2024', 'Oumar Coulibaly', 'Administrateur', 'ML', 'ADM', '76000011', '10/10/1974', 'oumar.coulibaly@exemple.ml', 'M', DATEADD(DAY, -400, CURRENT_DATE), 'V', 'A', ''),
  ('ML0012', 'sut_ml', 'sut2024', 'Kadiatou Diallo', 'Coordinatrice', 'ML', 'SUT', '76000012', '05/05/1979', 'kadiatou.diallo@exemple.ml', 'F', DATEADD(DAY, -400, CURRENT_DATE), 'V', 'A', ''),
  ('ML0013', 'exp_ml', 'exp2024', 'Bakary Keïta', 'Économiste', 'ML', 'EXP', '76000013', '22/02/1977', 'bakary.keita@exemple.ml', 'M', DATEADD(DAY, -390, CURRENT_DATE), 'V', 'A', ''),
  ('ML0014', 'pfoc_ml', 'pfoc2024', 'Awa Sidibé', 'Superviseure', 'ML', 'PFOC', '76000014', '30/08/1986', 'awa.sidibe@exemple.ml', 'F', DATEADD(DAY, -350, CURRENT_DATE), 'V', 'A', ''),
  ('ML0015', 'coll_ml', 'coll2024', 'Moussa Traoré', 'Enquêteur', 'ML', 'COLL', '76000015', '14/03/1991', 'moussa.traore@exemple.ml', 'M', DATEADD(DAY, -280, CURRENT_DATE), 'V', 'A', 'ML0014'),
  ('ML0016', 'pro_ml', 'pro2024', 'Fanta Camara', 'Stagiaire', 'ML', 'PRO', '76000016', '01/12/1997', 'fanta.camara@exemple.ml', 'F', DATEADD(DAY, -20, CURRENT_DATE), 'V', 'A', ''),
  ('ML0017', 'invite_ml', 'invite2024', 'Seydou Konaté', 'Enquêteur', 'ML', '', '76000017', '19/06/1994', 'seydou.konate@exemple.ml', 'M', DATEADD(DAY, -1, CURRENT_DATE), 'I', 'A', ''),
  ('SN0021', 'coll_sn', 'coll2024', 'Ousmane Ndiaye', 'Enquêteur', 'SN', 'COLL', '77000021', '08/08/1988', 'ousmane.ndiaye@exemple.sn', 'M', DATEADD(DAY, -250, CURRENT_DATE), 'V', 'A', ''),
  ('NE0031', 'coll_ne', 'coll2024', 'Hadiza Moussa', 'Enquêtrice', 'NE', 'COLL', '90000031', '25/12/1989', 'hadiza.moussa@exemple.ne', 'F', DATEADD(DAY, -240, CURRENT_DATE), 'V', 'A', ''),
  ('MR0041', 'coll_mr', 'coll2024', 'Mohamed Ould Ahmed', 'Enquêteur', 'MR', 'COLL', '22000041', '11/11/1987', 'mohamed.ahmed@exemple.mr', 'M', DATEADD(DAY, -230, CURRENT_DATE), 'V', 'A', '');

INSERT INTO connexion (codeoper, imei, modele, type_cnx, moment) VALUES
  ('BF0005', '0', 'Android10+', 'connexion', DATEADD(DAY, -1, CURRENT_TIMESTAMP)),
  ('BF0005', '0', 'Android10+', 'deconnexion', DATEADD(DAY, -1, CURRENT_TIMESTAMP));

INSERT INTO sim_pays (id, pays, type_sim, nom, tel, web, descr, email, bp, contact) VALUES
  ('SIM01', 'BF', 'Public', 'Système d''information sur les marchés agricoles du Burkina Faso', '+226 25 30 00 00', 'http://sima.exemple.bf', 'Relevé hebdomadaire des prix des céréales et légumineuses sur 60 marchés.', 'sima@exemple.bf', '01 BP 100 Ouagadougou 01', 'Mariam Sawadogo'),
  ('SIM02', 'ML', 'Public', 'Système d''information sur les marchés agricoles du Mali', '+223 20 20 00 00', 'http://sima.exemple.ml', 'Suivi des prix au producteur, au regroupement, de gros et au consommateur.', 'sima@exemple.ml', 'BP 200 Bamako', 'Kadiatou Diallo'),
  ('SIM03', 'SN', 'Public', 'Système d''information sur les marchés du Sénégal', '+221 33 800 00 00', 'http://sim.exemple.sn', 'Prix de gros, demi-gros, producteur et consommateur.', 'sim@exemple.sn', 'BP 300 Dakar', 'Ousmane Ndiaye'),
  ('SIM04', 'NE', 'Public', 'Système d''information sur les marchés agricoles du Niger', '+227 20 70 00 00', 'http://sima.exemple.ne', 'Prix au producteur et au consommateur.', 'sima@exemple.ne', 'BP 400 Niamey', 'Hadiza Moussa'),
  ('SIM05', 'MR', 'Public', 'Observatoire des marchés de Mauritanie', '+222 45 00 00 00', 'http://om.exemple.mr', 'Prix du sac et prix de gros.', 'om@exemple.mr', 'BP 500 Nouakchott', 'Mohamed Ould Ahmed');

INSERT INTO type_marche (code, libelle) VALUES
  ('TM1', 'Marché de collecte'), ('TM2', 'Marché de regroupement'), ('TM3', 'Marché de consommation'), ('TM4', 'Marché frontalier');
INSERT INTO periodicite (code, libelle) VALUES
  ('PER1', 'Quotidien'), ('PER2', 'Hebdomadaire'), ('PER3', 'Tous les 3 jours'), ('PER4', 'Bihebdomadaire');
INSERT INTO periodicite_enq (code, libelle) VALUES
  ('PE1', 'Quotidienne'), ('PE2', 'Hebdomadaire'), ('PE3', 'Décadaire'), ('PE4', 'Mensuelle');
INSERT INTO specialite (code, libelle) VALUES
  ('S01', 'Production céréalière'), ('S02', 'Commerce de gros'), ('S03', 'Transformation'), ('S04', 'Transport'), ('S05', 'Élevage');
INSERT INTO alerte (code, libelle) VALUES
  ('AL1', 'Sécheresse'), ('AL2', 'Inondation'), ('AL3', 'Hausse des prix'), ('AL4', 'Invasion acridienne');
INSERT INTO animal (code, libelle) VALUES
  ('BOV', 'Bovin'), ('OVI', 'Ovin'), ('CAP', 'Caprin'), ('CAM', 'Camelin');
INSERT INTO tranche (code, libelle) VALUES
  ('T1', '0-2 ans'), ('T2', '2-4 ans'), ('T3', 'plus de 4 ans');

INSERT INTO association (code, nom, sigle, tel, pays, email, responsable, createur) VALUES
  ('A01', 'Union des producteurs de céréales', 'UPC', '70111111', 'BF', 'upc@exemple.bf', 'Issa Ouédraogo', 'BF0001'),
  ('A02', 'Coopérative des femmes de Niono', 'CFN', '76111111', 'ML', 'cfn@exemple.ml', 'Awa Sidibé', 'ML0011'),
  ('A03', 'Groupement des commerçants de Thiaroye', 'GCT', '77111111', 'SN', 'gct@exemple.sn', 'Ousmane Ndiaye', 'SN0021');

INSERT INTO type_produit (code, nomfr, nomen) VALUES
  ('T01', 'Céréales', 'Cereals'), ('T02', 'Légumineuses', 'Legumes'), ('T03', 'Fruits et légumes', 'Fruits and vegetables');

INSERT INTO produit (code, nomfr, nomen, type_code, descr) VALUES
  ('P01', 'Mil', 'Millet', 'T01', 'grain'),
  ('P02', 'Sorgho blanc', 'White sorghum', 'T01', 'grain'),
  ('P03', 'Riz local', 'Local rice', 'T01', 'décortiqué'),
  ('P04', 'Niébé', 'Cowpea', 'T02', 'grain'),
  ('P05', 'Arachide', 'Groundnut', 'T02', 'coque'),
  ('P06', 'Oignon', 'Onion', 'T03', 'bulbe'),
  ('P07', 'Maïs', 'Maize', 'T01', 'grain'),
  ('P08', 'Tomate', 'Tomato', 'T03', 'fruit');

INSERT INTO unite (code, nom, type_unite, pays) VALUES
  ('SAC', 'Sac', 'poids', 'BF,ML,SN,NE,MR'),
  ('TAS', 'Tas', 'volume', 'BF,ML,NE'),
  ('KG', 'Kilogramme', 'poids', 'BF,SN,NE,MR'),
  ('KIL', 'Kilogramme', 'poids', 'ML'),
  ('BOL', 'Bol', 'volume', 'BF,ML,NE'),
  ('TIA', 'Tiine', 'volume', 'ML,SN'),
  ('PLT', 'Plat', 'volume', 'NE,MR');

INSERT INTO marche (code, nom, pays, type_code, ville, periodicite, periodicite_enq, nature, actif, lat, lon, date_dernier, date_creation, createur) VALUES
  ('M01', 'Sakoula', 'BF', 'TM3', 'Ouagadougou', 'PER1', 'PE2', 'A', '1', '12.3714', '-1.5197', DATEADD(DAY, -1, CURRENT_DATE), DATEADD(DAY, -400, CURRENT_DATE), 'BF0001'),
  ('M02', 'Pouytenga', 'BF', 'TM2', 'Pouytenga', 'PER3', 'PE2', 'AB', '1', '12.2500', '-0.4300', DATEADD(DAY, -2, CURRENT_DATE), DATEADD(DAY, -400, CURRENT_DATE), 'BF0001'),
  ('M03', 'Fada N''Gourma', 'BF', 'TM4', 'Fada N''Gourma', 'PER2', 'PE2', 'B', '1', '12.0616', '0.3587', DATEADD(DAY, -4, CURRENT_DATE), DATEADD(DAY, -400, CURRENT_DATE), 'BF0001'),
  ('M04', 'Kaya', 'BF', 'TM1', 'Kaya', 'PER2', 'PE2', 'A', '1', '13.0917', '-1.0844', DATEADD(DAY, -5, CURRENT_DATE), DATEADD(DAY, -200, CURRENT_DATE), 'BF0003'),
  ('M10', 'Niono', 'ML', 'TM1', 'Niono', 'PER2', 'PE2', 'A', '1', '14.2526', '-5.9930', DATEADD(DAY, -3, CURRENT_DATE), DATEADD(DAY, -400, CURRENT_DATE), 'ML0011'),
  ('M11', 'Bamako Médine', 'ML', 'TM3', 'Bamako', 'PER1', 'PE2', 'A', '1', '12.6500', '-8.0000', DATEADD(DAY, -1, CURRENT_DATE), DATEADD(DAY, -400, CURRENT_DATE), 'ML0011'),
  ('M12', 'Kati Dral', 'ML', 'TM2', 'Kati', 'PER2', 'PE2', 'AB', '1', '12.7441', '-8.0726', DATEADD(DAY, -6, CURRENT_DATE), DATEADD(DAY, -300, CURRENT_DATE), 'ML0011'),
  ('M13', 'Mopti port', 'ML', 'TM2', 'Mopti', 'PER1', 'PE3', 'P', '1', '14.4930', '-4.1970', DATEADD(DAY, -1, CURRENT_DATE), DATEADD(DAY, -300, CURRENT_DATE), 'ML0011'),
  ('M20', 'Thiaroye', 'SN', 'TM3', 'Dakar', 'PER1', 'PE2', 'A', '1', '14.7500', '-17.3800', DATEADD(DAY, -1, CURRENT_DATE), DATEADD(DAY, -350, CURRENT_DATE), 'SN0021'),
  ('M21', 'Touba', 'SN', 'TM2', 'Touba', 'PER2', 'PE2', 'A', '1', '14.8500', '-15.8800', DATEADD(DAY, -3, CURRENT_DATE), DATEADD(DAY, -350, CURRENT_DATE), 'SN0021'),
  ('M30', 'Katako', 'NE', 'TM3', 'Niamey', 'PER1', 'PE2', 'A', '1', '13.5200', '2.1100', DATEADD(DAY, -1, CURRENT_DATE), DATEADD(DAY, -350, CURRENT_DATE), 'NE0031'),
  ('M31', 'Maradi grand marché', 'NE', 'TM2', 'Maradi', 'PER2', 'PE2', 'AB', '1', '13.5000', '7.1000', DATEADD(DAY, -4, CURRENT_DATE), DATEADD(DAY, -350, CURRENT_DATE), 'NE0031'),
  ('M40', 'Marché Capitale', 'MR', 'TM3', 'Nouakchott', 'PER1', 'PE2', 'A', '1', '18.0860', '-15.9750', DATEADD(DAY, -1, CURRENT_DATE), DATEADD(DAY, -350, CURRENT_DATE), 'MR0041');

-- M11 has no product and no unit list: every product and unit of the country is surveyed there
INSERT INTO marche_produit (marche, produit) VALUES
  ('M01', 'P01'), ('M01', 'P02'), ('M01', 'P03'), ('M01', 'P07'),
  ('M02', 'P01'), ('M02', 'P04'), ('M02', 'P05'),
  ('M04', 'P01'), ('M04', 'P02'),
  ('M10', 'P01'), ('M10', 'P03'), ('M10', 'P07'),
  ('M12', 'P01'), ('M12', 'P07'),
  ('M20', 'P03'), ('M20', 'P05'), ('M20', 'P06'),
  ('M21', 'P01'), ('M21', 'P05'),
  ('M30', 'P01'), ('M30', 'P04'), ('M30', 'P06'),
  ('M31', 'P01'), ('M31', 'P04'),
  ('M40', 'P03'), ('M40', 'P08');
INSERT INTO marche_unite (marche, unite) VALUES
  ('M01', 'SAC'), ('M01', 'TAS'), ('M01', 'KG'),
  ('M02', 'SAC'), ('M02', 'TAS'),
  ('M04', 'SAC'), ('M04', 'BOL'),
  ('M10', 'SAC'), ('M10', 'KIL'), ('M10', 'KG'),
  ('M12', 'SAC'),
  ('M20', 'SAC'), ('M20', 'KG'), ('M20', 'TIA'),
  ('M21', 'SAC'), ('M21', 'KG'),
  ('M30', 'SAC'), ('M30', 'TAS'), ('M30', 'KG'),
  ('M31', 'SAC'), ('M31', 'BOL'),
  ('M40', 'SAC'), ('M40', 'KG'), ('M40', 'PLT');

INSERT INTO affectation (operateur, marche, secteur, date_affect, par) VALUES
  ('BF0005', 'M01', 'A', DATEADD(DAY, -300, CURRENT_DATE), 'BF0004'),
  ('BF0006', 'M01', 'A', DATEADD(DAY, -290, CURRENT_DATE), 'BF0004'),
  ('BF0006', 'M02', 'A', DATEADD(DAY, -290, CURRENT_DATE), 'BF0004'),
  ('ML0015', 'M10', 'A', DATEADD(DAY, -280, CURRENT_DATE), 'ML0014'),
  ('ML0015', 'M11', 'A', DATEADD(DAY, -280, CURRENT_DATE), 'ML0014'),
  ('ML0014', 'M12', 'A', DATEADD(DAY, -270, CURRENT_DATE), 'ML0011'),
  ('SN0021', 'M20', 'A', DATEADD(DAY, -250, CURRENT_DATE), 'SN0021'),
  ('NE0031', 'M30', 'A', DATEADD(DAY, -240, CURRENT_DATE), 'NE0031'),
  ('MR0041', 'M40', 'A', DATEADD(DAY, -230, CURRENT_DATE), 'MR0041');

-- calibrations of the current month (and one of the month before)
INSERT INTO etalonnage (pays, marche, produit, periode, unite, kg) VALUES
  ('BF', 'M01', 'P01', FORMATDATETIME(CURRENT_DATE, 'yyyyMM'), 'SAC', '100'),
  ('BF', 'M01', 'P01', FORMATDATETIME(CURRENT_DATE, 'yyyyMM'), 'TAS', '2.5'),
  ('BF', 'M01', 'P07', FORMATDATETIME(CURRENT_DATE, 'yyyyMM'), 'SAC', '100'),
  ('BF', 'M01', 'P07', FORMATDATETIME(CURRENT_DATE, 'yyyyMM'), 'TAS', '2.5'),
  ('BF', 'M02', 'P01', FORMATDATETIME(CURRENT_DATE, 'yyyyMM'), 'SAC', '100'),
  ('BF', 'M02', 'P04', FORMATDATETIME(CURRENT_DATE, 'yyyyMM'), 'SAC', '100'),
  ('BF', 'M01', 'P01', FORMATDATETIME(DATEADD(MONTH, -1, CURRENT_DATE), 'yyyyMM'), 'SAC', '98'),
  ('ML', 'M10', 'P01', FORMATDATETIME(CURRENT_DATE, 'yyyyMM'), 'SAC', '100'),
  ('ML', 'M10', 'P03', FORMATDATETIME(CURRENT_DATE, 'yyyyMM'), 'SAC', '50'),
  ('ML', 'M11', 'P03', FORMATDATETIME(CURRENT_DATE, 'yyyyMM'), 'SAC', '50'),
  ('ML', 'M11', 'P03', FORMATDATETIME(CURRENT_DATE, 'yyyyMM'), 'TAS', '3'),
  ('SN', 'M20', 'P03', FORMATDATETIME(CURRENT_DATE, 'yyyyMM'), 'SAC', '50'),
  ('SN', 'M20', 'P03', FORMATDATETIME(CURRENT_DATE, 'yyyyMM'), 'TIA', '18'),
  ('NE', 'M30', 'P01', FORMATDATETIME(CURRENT_DATE, 'yyyyMM'), 'SAC', '100'),
  ('NE', 'M30', 'P01', FORMATDATETIME(CURRENT_DATE, 'yyyyMM'), 'TAS', '2'),
  ('MR', 'M40', 'P03', FORMATDATETIME(CURRENT_DATE, 'yyyyMM'), 'SAC', '50'),
  ('MR', 'M40', 'P03', FORMATDATETIME(CURRENT_DATE, 'yyyyMM'), 'PLT', '2');

-- collections A (modele: form that sent them); prix_ref = the price the price answers use
INSERT INTO collecte (modele, pays, marche, produit, unite, operateur, date_coll, variete, prov, varprix, anim, appro,
    poid1, contsac, prix, poids, contenance, prixsac, prixconso, prixgros, prixgrosvente, prixprod, prixregroup, prixdemigros,
    prixgrosachat, estima, prix_ref, coordx, coordy, commentaire, valide, rejet, comment_valid) VALUES
  ('A', 'BF', 'M01', 'P01', 'SAC', 'BF0005', CURRENT_DATE, 'local', 'Koudougou', '500', 'moyen', 'abondant',
    '100', '12', '15000', '100', '12', '15000', '0', '0', '0', '0', '0', '0', '0', '0', 15000, '12.3714', '-1.5197', 'RAS', ' ', ' ', ''),
  ('A', 'BF', 'M01', 'P07', 'SAC', 'BF0005', CURRENT_DATE, 'jaune', 'Bobo-Dioulasso', '0', 'moyen', 'moyen',
    '100', '10', '14000', '100', '10', '14000', '0', '0', '0', '0', '0', '0', '0', '0', 14000, '12.3714', '-1.5197', '', ' ', ' ', ''),
  ('A', 'BF', 'M02', 'P01', 'SAC', 'BF0006', CURRENT_DATE, 'local', 'Koupéla', '0', 'bon', 'abondant',
    '100', '20', '15500', '100', '20', '15500', '0', '0', '0', '0', '0', '0', '0', '0', 15500, '12.2500', '-0.4300', '', ' ', ' ', ''),
  ('A', 'BF', 'M01', 'P01', 'SAC', 'BF0006', DATEADD(DAY, -1, CURRENT_DATE), 'local', 'Kaya', '-500', 'moyen', 'moyen',
    '100', '15', '14500', '100', '15', '14500', '0', '0', '0', '0', '0', '0', '0', '0', 14500, '12.3714', '-1.5197', '', 'BF0004', ' ', 'RAS'),
  ('A', 'BF', 'M02', 'P04', 'SAC', 'BF0006', DATEADD(DAY, -2, CURRENT_DATE), 'blanc', 'Tenkodogo', '0', 'bon', 'rare',
    '100', '5', '32000', '100', '5', '32000', '0', '0', '0', '0', '0', '0', '0', '0', 32000, '12.2500', '-0.4300', '', ' ', ' ', ''),
  ('A', 'BF', 'M01', 'P01', 'TAS', 'BF0005', DATEADD(DAY, -3, CURRENT_DATE), 'local', 'Koudougou', '0', 'faible', 'moyen',
    '2.5', '40', '400', '2.5', '40', '400', '0', '0', '0', '0', '0', '0', '0', '0', 400, '12.3714', '-1.5197', '', ' ', 'BF0004', 'prix incohérent'),
  ('A', 'BF', 'M01', 'P01', 'SAC', 'BF0005', DATEADD(DAY, -10, CURRENT_DATE), 'local', 'Koudougou', '0', 'moyen', 'abondant',
    '100', '12', '15200', '100', '12', '15200', '0', '0', '0', '0', '0', '0', '0', '0', 15200, '12.3714', '-1.5197', '', 'BF0004', ' ', ''),
  ('A', 'BF', 'M01', 'P01', 'SAC', 'BF0005', DATEADD(DAY, -40, CURRENT_DATE), 'local', 'Koudougou', '0', 'moyen', 'abondant',
    '100', '12', '16000', '100', '12', '16000', '0', '0', '0', '0', '0', '0', '0', '0', 16000, '12.3714', '-1.5197', '', 'BF0004', ' ', ''),
  ('ML', 'ML', 'M10', 'P01', 'KG', 'ML0015', CURRENT_DATE, '', 'Ségou', '0', 'bon', 'abondant',
    '175', '250', '250', '1', '0', '0', '250', '0', '230', '175', '190', '0', '210', 'stock moyen', 250, '14.2526', '-5.9930', '', ' ', ' ', ''),
  ('ML', 'ML', 'M11', 'P03', 'KG', 'ML0015', DATEADD(DAY, -2, CURRENT_DATE), '', 'Niono', '0', 'bon', 'moyen',
    '350', '425', '425', '1', '0', '0', '425', '0', '400', '350', '370', '0', '385', 'stock faible', 425, '12.6500', '-8.0000', '', ' ', ' ', ''),
  ('SN', 'SN', 'M20', 'P03', 'SAC', 'SN0021', CURRENT_DATE, '16000', 'Vallée du fleuve', '0', 'bon', 'abondant',
    '17500', '19000', '19000', '50', '0', '0', '19000', '17500', '0', '16000', '0', '18000', '0', 'stock important', 19000, '14.7500', '-17.3800', 'RAS', ' ', ' ', ''),
  ('NE', 'NE', 'M30', 'P01', 'SAC', 'NE0031', CURRENT_DATE, 'local', 'Tillabéri', '0', 'moyen', 'moyen',
    '100', '8', '17000', '100', '8', '17000', '0', '0', '0', '17000', '0', '0', '0', '0', 17000, '13.5200', '2.1100', '', ' ', ' ', ''),
  ('MR', 'MR', 'M40', 'P03', 'SAC', 'MR0041', CURRENT_DATE, 'importé', 'Rosso', '0', 'bon', 'abondant',
    '50', '30', '950', '50', '30', '950', '0', '950', '0', '0', '0', '0', '0', '0', 950, '18.0860', '-15.9750', '', ' ', ' ', '');

-- the Mali collection of the day carries a photo (a plain green square)
UPDATE collecte SET photo = '/9j/4AAQSkZJRgABAgAAAQABAAD/2wBDAAgGBgcGBQgHBwcJCQgKDBQNDAsLDBkSEw8UHRofHh0aHBwgJC4nICIsIxwcKDcpLDAxNDQ0Hyc5PTgyPC4zNDL/2wBDAQkJCQwLDBgNDRgyIRwhMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjL/wAARCAAIAAgDASIAAhEBAxEB/8QAHwAAAQUBAQEBAQEAAAAAAAAAAAECAwQFBgcICQoL/8QAtRAAAgEDAwIEAwUFBAQAAAF9AQIDAAQRBRIhMUEGE1FhByJxFDKBkaEII0KxwRVS0fAkM2JyggkKFhcYGRolJicoKSo0NTY3ODk6Q0RFRkdISUpTVFVWV1hZWmNkZWZnaGlqc3R1dnd4eXqDhIWGh4iJipKTlJWWl5iZmqKjpKWmp6ipqrKztLW2t7i5usLDxMXGx8jJytLT1NXW19jZ2uHi4+Tl5ufo6erx8vP09fb3+Pn6/8QAHwEAAwEBAQEBAQEBAQAAAAAAAAECAwQFBgcICQoL/8QAtREAAgECBAQDBAcFBAQAAQJ3AAECAxEEBSExBhJBUQdhcRMiMoEIFEKRobHBCSMzUvAVYnLRChYkNOEl8RcYGRomJygpKjU2Nzg5OkNERUZHSElKU1RVVldYWVpjZGVmZ2hpanN0dXZ3eHl6goOEhYaHiImKkpOUlZaXmJmaoqOkpaanqKmqsrO0tba3uLm6wsPExcbHyMnK0tPU1dbX2Nna4uPk5ebn6Onq8vP09fb3+Pn6/9oADAMBAAIRAxEAPwDnKKKK8o8I/9k=' WHERE operateur = 'ML0015' AND date_coll = CURRENT_DATE;

INSERT INTO fiche (code, pays, operateur, marche, date_fiche, date_fin, appro, texte_fr, texte_autre, valide, rejet, commentaire) VALUES
  ('F001', 'BF', 'BF0005', 'M01', CURRENT_DATE, DATEADD(DAY, 6, CURRENT_DATE), 'abondant', 'Mil : 15000 F CFA le sac ; Maïs : 14000 F CFA le sac', 'Millet: 15000 CFA francs per bag; Maize: 14000 CFA francs per bag', ' ', ' ', ''),
  ('F002', 'BF', 'BF0006', 'M02', DATEADD(DAY, -1, CURRENT_DATE), DATEADD(DAY, 5, CURRENT_DATE), 'moyen', 'Mil : 15500 F CFA le sac ; Niébé : 32000 F CFA le sac', 'Millet: 15500 CFA francs per bag; Cowpea: 32000 CFA francs per bag', 'BF0004', ' ', 'RAS'),
  ('F003', 'ML', 'ML0015', 'M10', CURRENT_DATE, DATEADD(DAY, 6, CURRENT_DATE), 'abondant', 'Mil : 250 F CFA le kg au consommateur, 175 F CFA au producteur', 'Millet: 250 CFA francs per kg to consumers, 175 to producers', ' ', ' ', ''),
  ('F004', 'SN', 'SN0021', 'M20', CURRENT_DATE, DATEADD(DAY, 6, CURRENT_DATE), 'abondant', 'Riz local : 19000 F CFA le sac au consommateur', 'Local rice: 19000 CFA francs per bag to consumers', ' ', ' ', ''),
  ('F005', 'NE', 'NE0031', 'M30', DATEADD(DAY, -3, CURRENT_DATE), DATEADD(DAY, 3, CURRENT_DATE), 'moyen', 'Mil : 17000 F CFA le sac', 'Millet: 17000 CFA francs per bag', ' ', 'BF0002', 'prix incohérent'),
  ('F006', 'MR', 'MR0041', 'M40', CURRENT_DATE, DATEADD(DAY, 6, CURRENT_DATE), 'abondant', 'Riz local : 950 MRU le sac', 'Local rice: 950 MRU per bag', ' ', ' ', '');

INSERT INTO acteur (id, nom, prenom, sexe, pays, tel, tel2, tel3, email, assoc, specialite1, specialite2, specialite3, type_acteur, coordx, coordy, createur) VALUES
  (1, 'Ouédraogo', 'Issa', 'M', 'BF', '70112233', '', '', 'issa.o@exemple.bf', 'A01', 'S01', 'S02', '', 'A', '12.37', '-1.52', 'BF0003'),
  (2, 'Diarra', 'Fatoumata', 'F', 'ML', '76112233', '66112233', '', 'f.diarra@exemple.ml', 'A02', 'S02', 'S03', '', 'A', '14.25', '-5.99', 'ML0013'),
  (3, 'Ndiaye', 'Moussa', 'M', 'SN', '77112233', '', '', 'm.ndiaye@exemple.sn', 'A03', 'S02', 'S04', '', 'X', '14.75', '-17.38', 'SN0021'),
  (4, 'Zerbo', 'Alimata', 'F', 'BF', '70445566', '', '', 'a.zerbo@exemple.bf', 'A01', 'S05', '', '', 'A', '12.25', '-0.43', 'BF0003');

INSERT INTO acteur_alerte (acteur, alerte) VALUES (1, 'AL3');

INSERT INTO prix_betail (marche, animal, tranche, prix, date_prix) VALUES
  ('M02', 'BOV', 'T2', 240000, DATEADD(DAY, -30, CURRENT_DATE)),
  ('M02', 'BOV', 'T2', 250000, DATEADD(DAY, -2, CURRENT_DATE)),
  ('M02', 'BOV', 'T3', 350000, DATEADD(DAY, -2, CURRENT_DATE)),
  ('M02', 'OVI', 'T1', 45000, DATEADD(DAY, -2, CURRENT_DATE)),
  ('M03', 'BOV', 'T2', 265000, DATEADD(DAY, -4, CURRENT_DATE)),
  ('M03', 'CAP', 'T1', 25000, DATEADD(DAY, -4, CURRENT_DATE)),
  ('M12', 'OVI', 'T2', 60000, DATEADD(DAY, -6, CURRENT_DATE)),
  ('M31', 'CAM', 'T3', 600000, DATEADD(DAY, -4, CURRENT_DATE));

INSERT INTO offre (produit, quantite, unite, prix, vendeur, tel, pays, date_offre) VALUES
  ('P01', '50', 'SAC', '15000', 'Union des producteurs de céréales', '70111111', 'BF', DATEADD(DAY, -1, CURRENT_DATE)),
  ('P04', '20', 'SAC', '31000', 'Alimata Zerbo', '70445566', 'BF', DATEADD(DAY, -3, CURRENT_DATE)),
  ('P03', '100', 'SAC', '18500', 'Coopérative des femmes de Niono', '76111111', 'ML', CURRENT_DATE);

-- sentence templates: 'prix' = DemandePrixProduitServlet (ch1..ch12 = fr en ha mo di wo ma ga go pu je ar),
-- 'intro' / 'ligne' / 'vide' = IvrRadioFSServlet, 'XOF' / 'MRU' = currency names (French ones when missing).
-- ga, go and je use a plain form made of names and figures.
INSERT INTO phrase (langue, usage, texte) VALUES
  ('fr', 'prix', '{produit} au marché de {marche} du {debut} au {fin} : prix moyen {moy} {devise} par {unite} (minimum {min}, maximum {max}).'),
  ('en', 'prix', '{produit} at {marche} market from {debut} to {fin}: average price {moy} {devise} per {unite} (lowest {min}, highest {max}).'),
  ('ha', 'prix', 'Farashin {produit} a kasuwar {marche} daga {debut} zuwa {fin}: {moy} {devise} a kowane {unite}.'),
  ('mo', 'prix', '{produit} ligdi {marche} raaga, {debut} n tãag {fin}: {moy} {devise} {unite} fãa.'),
  ('di', 'prix', '{produit} sɔngɔ {marche} sugu la, ka bɔ {debut} ka se {fin}: {moy} {devise} {unite} kelen o kelen.'),
  ('wo', 'prix', 'Njëgu {produit} ci marse {marche}, li dale {debut} ba {fin}: {moy} {devise} ci {unite} bu nekk.'),
  ('ma', 'prix', '{produit} sɔngɔ {marche} sugu la, k''a ta {debut} ka taa a bila {fin}: {moy} {devise} {unite} kelen o kelen.'),
  ('ga', 'prix', '{produit}, {marche}, {debut} - {fin}: {moy} {devise} / {unite}.'),
  ('go', 'prix', '{produit}, {marche}, {debut} - {fin}: {moy} {devise} / {unite}.'),
  ('pu', 'prix', 'Coggu {produit} e luumo {marche}, gila {debut} haa {fin}: {moy} {devise} e {unite} kala.'),
  ('je', 'prix', '{produit}, {marche}, {debut} - {fin}: {moy} {devise} / {unite}.'),
  ('ar', 'prix', 'سعر {produit} في سوق {marche} من {debut} إلى {fin}: {moy} {devise} لكل {unite}.'),
  ('fr', 'XOF', 'francs CFA'),
  ('fr', 'MRU', 'ouguiyas'),
  ('en', 'XOF', 'CFA francs'),
  ('en', 'MRU', 'ouguiyas'),
  ('ar', 'XOF', 'فرنك إفريقي'),
  ('ar', 'MRU', 'أوقية'),
  ('fr', 'intro', 'Bulletin des prix agricoles du {date}, moyenne des sept derniers jours.'),
  ('fr', 'ligne', '{produit} au marché de {marche} : {prix} {devise} par {unite}.'),
  ('fr', 'vide', 'Aucun prix n''a été collecté ces sept derniers jours.'),
  ('en', 'intro', 'Farm price bulletin of {date}, average of the last seven days.'),
  ('en', 'ligne', '{produit} at {marche} market: {prix} {devise} per {unite}.'),
  ('en', 'vide', 'No price was collected in the last seven days.'),
  ('di', 'intro', 'Sugu sɔngɔ kibaru, {date}.'),
  ('di', 'ligne', '{produit} sɔngɔ {marche} sugu la: {prix} {devise} {unite} kelen.'),
  ('di', 'vide', 'Sɔngɔ si ma sɔrɔ tile wolonwula tɛmɛnen na.'),
  ('wo', 'intro', 'Xibaaru njëgu marse yi, {date}.'),
  ('wo', 'ligne', 'Njëgu {produit} ci marse {marche}: {prix} {devise} ci {unite} bu nekk.'),
  ('wo', 'vide', 'Amul benn njëg bu ñu dajale ci juróom ñaari fan yi weesu.'),
  ('mo', 'intro', 'Raas-kɛɛnd ligdã kibare, {date}.'),
  ('mo', 'ligne', '{produit} ligdi {marche} raaga: {prix} {devise} {unite} fãa.'),
  ('mo', 'vide', 'Ligd ka be rasem a yopoe sẽn loogã.');
