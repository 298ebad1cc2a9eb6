/*
 * Stand-in for the app's ANDR_SIM2G backend, for tests and local runs: the reference-data servlets
 * (markets, product types, products, units, calibrations, code lists, country SIMs) and their
 * administration (new market / product / type / unit / calibration, market edits, SIM edits).
 */
package backend;

import java.sql.Connection;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Backend.*;

class Reference {

    static void register() {
        list("allMarkets", Reference::markets);
        list("mapServlet", (r, c) -> map(query(c, "SELECT m.nom, pe.libelle AS per, t.libelle AS typ, p.nom AS pnom, m.nature, m.lat, m.lon "
                        + "FROM marche m LEFT JOIN periodicite pe ON pe.code = m.periodicite LEFT JOIN type_marche t ON t.code = m.type_code "
                        + "LEFT JOIN pays p ON p.code = m.pays WHERE m.actif = '1' ORDER BY m.pays, m.code"),
                "ch1", "nom", "ch2", "per", "ch3", "typ", "ch4", "pnom", "ch5", "nature", "val1", "lat", "val2", "lon"));
        list("allProduct", (r, c) -> map(query(c, "SELECT code, nomfr, nomen FROM type_produit ORDER BY code"),
                "ch1", "code", "ch2", "nomfr", "ch3", "nomen"));
        list("allProduit", (r, c) -> map(query(c, "SELECT code, nomfr, nomen FROM produit WHERE type_code = ? ORDER BY code", r.t("natProd")),
                "ch1", "code", "ch2", "nomfr", "ch3", "nomen"));
        list("allProduits", (r, c) -> map(query(c, "SELECT code, nomfr, type_code, nomen FROM produit ORDER BY code"),
                "ch1", "code", "ch2", "nomfr", "ch3", "type_code", "ch4", "nomen"));
        list("allUnit", (r, c) -> map(query(c, "SELECT code, nom, type_unite, pays FROM unite ORDER BY code"),
                "ch1", "code", "ch2", "nom", "ch3", "type_unite", "ch4", "pays"));
        list("allEquivalenceServlet", (r, c) -> map(query(c, "SELECT periode, unite, kg, pays, marche, produit FROM etalonnage ORDER BY id"),
                "ch1", "periode", "ch2", "unite", "ch3", "kg", "ch4", "pays", "ch5", "marche", "ch6", "produit", "ch7", "produit"));
        on("EquivalenceServlet", (r, c) -> {
            Map<String, String> e = first(c, "SELECT kg FROM etalonnage WHERE marche = ? AND produit = ? AND unite = ? AND periode = ? "
                    + "ORDER BY id DESC", r.t("marche"), r.t("produit"), r.t("unite"), period(LocalDate.now()));
            return status(e == null ? "erreur" : e.get("kg"));
        });
        codeList("marketTypeServlet", "type_marche");
        codeList("periodicityServlet", "periodicite");
        codeList("periodicityOfsruveyServlet", "periodicite_enq");
        codeList("allSpecialiteServlet", "specialite");
        list("allAssociationServlet", (r, c) -> map(query(c, "SELECT code, nom FROM association ORDER BY code"), "ch1", "code", "ch2", "nom"));
        list("allAlerteServlet", (r, c) -> labels(c, "alerte"));
        list("allAnimal", (r, c) -> labels(c, "animal"));
        list("allTranches", (r, c) -> labels(c, "tranche"));
        list("paysServlet", (r, c) -> map(query(c, "SELECT p.nom AS pnom, s.* FROM sim_pays s LEFT JOIN pays p ON p.code = s.pays ORDER BY s.pays"),
                "ch1", "pnom", "ch2", "type_sim", "ch3", "nom", "ch4", "tel", "ch5", "web", "ch6", "descr", "ch7", "email",
                "ch8", "id", "ch9", "bp", "ch10", "contact"));
        on("modifSimServlet", (r, c) -> status(update(c, "UPDATE sim_pays SET nom = ?, email = ?, descr = ?, tel = ?, web = ?, bp = ?, contact = ? "
                        + "WHERE id = ?", r.t("simnom"), r.t("simemail"), r.t("simdesc"), r.t("simtel"), r.t("simweb"), r.t("simbp"),
                r.t("simcontact"), r.t("simID")) > 0 ? "SUCESS" : "ECHEC"));
        on("newMarcheServlet", Reference::newMarket);
        on("marcheMotifServletBF", Reference::editMarket);
        on("retirerPUServlet", (r, c) -> {
            String table = "unit".equalsIgnoreCase(r.t("type")) ? "marche_unite WHERE marche = ? AND unite = ?"
                    : "marche_produit WHERE marche = ? AND produit = ?";
            return status(update(c, "DELETE FROM " + table, r.t("marcheID"), r.t("id")) > 0 ? "SUCESS" : "ECHEC");
        });
        on("etalonnageServlet", Reference::calibrate);
        on("newProduitServlet", Reference::newProduct);
        on("newProduitTypeServlet", (r, c) -> {
            String fr = r.t("nomfr");
            if (fr.isEmpty()) return status("ECHEC");
            synchronized (Reference.class) {
                if (exists(c, "SELECT code FROM type_produit WHERE LOWER(nomfr) = LOWER(?)", fr)) return status("existe");
                update(c, "INSERT INTO type_produit (code, nomfr, nomen) VALUES (?, ?, ?)", nextCode(c, "type_produit", "T", 2), fr,
                        r.t("nomen").isEmpty() ? fr : r.t("nomen"));
            }
            return status("SUCCESS");
        });
        on("NewUnitServlet", Reference::newUnit);
    }

    static String period(LocalDate d) {
        return d.format(DateTimeFormatter.ofPattern("yyyyMM"));
    }

    private static void codeList(String servlet, String table) {
        list(servlet, (r, c) -> labels(c, table));
    }

    private static List<Map<String, String>> labels(Connection c, String table) throws SQLException {
        return map(query(c, "SELECT code, libelle FROM " + table + " ORDER BY code"), "ch1", "code", "ch2", "libelle");
    }

    /** A coordinate as numeric text ("0.0" when not a number), as the maps parse it. */
    static String coord(String s) {
        return number(s) == null ? "0.0" : s.trim();
    }

    private static List<Map<String, String>> markets(Backend.Req r, Connection c) throws SQLException {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : query(c, "SELECT m.*, p.nom AS pnom, t.libelle AS typ, pe.libelle AS per FROM marche m "
                + "LEFT JOIN pays p ON p.code = m.pays LEFT JOIN type_marche t ON t.code = m.type_code "
                + "LEFT JOIN periodicite pe ON pe.code = m.periodicite WHERE m.actif = '1' ORDER BY m.pays, m.code")) {
            String code = m.get("code");
            StringBuilder pn = new StringBuilder(), pc = new StringBuilder(), un = new StringBuilder(), uc = new StringBuilder(),
                    coll = new StringBuilder();
            for (Map<String, String> p : query(c, "SELECT p.code, p.nomfr FROM marche_produit mp JOIN produit p ON p.code = mp.produit "
                    + "WHERE mp.marche = ? ORDER BY mp.id", code)) {
                pn.append(pn.length() > 0 ? "," : "").append(p.get("nomfr"));
                pc.append(p.get("code")).append("::");
            }
            for (Map<String, String> u : query(c, "SELECT u.code, u.nom FROM marche_unite mu JOIN unite u ON u.code = mu.unite "
                    + "WHERE mu.marche = ? ORDER BY mu.id", code)) {
                un.append(un.length() > 0 ? "," : "").append(u.get("nom"));
                uc.append(u.get("code")).append("::");
            }
            for (Map<String, String> o : query(c, "SELECT o.nom FROM affectation a JOIN operateur o ON o.code = a.operateur "
                    + "WHERE a.marche = ? ORDER BY a.id", code))
                coll.append(coll.length() > 0 ? ", " : "").append(o.get("nom"));
            out.add(row("ch1", code, "ch2", m.get("nom"), "ch3", m.get("pnom"), "ch4", m.get("typ"), "ch5", m.get("ville"),
                    "ch6", m.get("date_dernier"), "ch7", m.get("per"), "ch8", m.get("pays"), "ch9", m.get("lat"), "ch10", m.get("lon"),
                    "ch11", m.get("nature"), "ch12", pn.toString(), "ch13", pc.toString(), "ch14", un.toString(), "ch15", uc.toString(),
                    "ch16", m.get("date_dernier"), "ch17", coll.toString()));
        }
        return out;
    }

    private static String known(Connection c, String table, String code) throws SQLException {
        return exists(c, "SELECT code FROM " + table + " WHERE code = ?", code) ? code : "";
    }

    private static List<Map<String, String>> newMarket(Backend.Req r, Connection c) throws SQLException {
        String nom = r.t("marcheNom");
        String pays = r.t("marchePays").toUpperCase();
        if (nom.isEmpty() || nom.contains(":") || pays.isEmpty()) return status("ECHEC");
        String nature = "AB".equalsIgnoreCase(r.t("naturemarche")) ? "AB" : "A";
        synchronized (Reference.class) {
            if (exists(c, "SELECT code FROM marche WHERE LOWER(nom) = LOWER(?) AND pays = ?", nom, pays)) return status("ERREUR1");
            String code = nextCode(c, "marche", "M", 2);
            update(c, "INSERT INTO marche (code, nom, pays, type_code, ville, periodicite, periodicite_enq, nature, actif, lat, lon, date_dernier) "
                            + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, '1', ?, ?, ?)",
                    code, nom, pays, known(c, "type_marche", r.t("marcheType")), r.t("marcheVille"),
                    known(c, "periodicite", r.t("marchePeriodicite")), known(c, "periodicite_enq", r.t("marchePeriodiciteof")),
                    nature, coord(r.p("marcheLatitude")), coord(r.p("marcheLongitude")), date(r.p("marchedate")));
            for (String k : listOf("produit1", "produit2", "produit3")) addProduct(c, code, r.t(k));
        }
        return status("SUCCESS");
    }

    private static void addProduct(Connection c, String marche, String produit) throws SQLException {
        if (exists(c, "SELECT code FROM produit WHERE code = ?", produit)
                && !exists(c, "SELECT id FROM marche_produit WHERE marche = ? AND produit = ?", marche, produit))
            update(c, "INSERT INTO marche_produit (marche, produit) VALUES (?, ?)", marche, produit);
    }

    private static List<Map<String, String>> editMarket(Backend.Req r, Connection c) throws SQLException {
        String code = r.t("marcheID");
        if (!exists(c, "SELECT code FROM marche WHERE code = ?", code)) return status("ECHEC");
        if (!r.t("nomMarche").isEmpty() && !r.t("nomMarche").contains(":"))
            update(c, "UPDATE marche SET nom = ? WHERE code = ?", r.t("nomMarche"), code);
        if (!r.t("villeMarche").isEmpty()) update(c, "UPDATE marche SET ville = ? WHERE code = ?", r.t("villeMarche"), code);
        if (number(r.p("latitude")) != null) update(c, "UPDATE marche SET lat = ? WHERE code = ?", r.t("latitude"), code);
        if (number(r.p("longitude")) != null) update(c, "UPDATE marche SET lon = ? WHERE code = ?", r.t("longitude"), code);
        // the untouched periodicity spinner sends its placeholder text: unchanged
        if (!known(c, "periodicite", r.t("periodicite")).isEmpty())
            update(c, "UPDATE marche SET periodicite = ? WHERE code = ?", r.t("periodicite"), code);
        LocalDate d = date(r.p("date"));
        if (d != null) update(c, "UPDATE marche SET date_dernier = ? WHERE code = ?", d, code);
        for (String p : codes(r.p("listeProd"))) addProduct(c, code, p);
        for (String u : codes(r.p("listeUnit")))
            if (exists(c, "SELECT code FROM unite WHERE code = ?", u)
                    && !exists(c, "SELECT id FROM marche_unite WHERE marche = ? AND unite = ?", code, u))
                update(c, "INSERT INTO marche_unite (marche, unite) VALUES (?, ?)", code, u);
        return status("SUCESS");
    }

    /** etalonnage = "SAC--50::TAS--3::": one calibration per unit for period <current year><mois>. */
    private static List<Map<String, String>> calibrate(Backend.Req r, Connection c) throws SQLException {
        Map<String, String> m = first(c, "SELECT pays FROM marche WHERE code = ?", r.t("marche"));
        String mois = r.t("mois");
        if (m == null || !exists(c, "SELECT code FROM produit WHERE code = ?", r.t("produit")) || !mois.matches("0[1-9]|1[0-2]"))
            return status("ECHEC");
        String periode = LocalDate.now().getYear() + mois;
        int n = 0;
        for (String item : r.p("etalonnage").split("::")) {
            int sep = item.indexOf("--");
            if (sep <= 0) continue;
            String unite = item.substring(0, sep).trim();
            String kg = item.substring(sep + 2).trim();
            if (number(kg) == null) continue;
            update(c, "DELETE FROM etalonnage WHERE marche = ? AND produit = ? AND periode = ? AND unite = ?", r.t("marche"), r.t("produit"), periode, unite);
            update(c, "INSERT INTO etalonnage (pays, marche, produit, periode, unite, kg) VALUES (?, ?, ?, ?, ?, ?)",
                    m.get("pays"), r.t("marche"), r.t("produit"), periode, unite, kg);
            n++;
        }
        return status(n > 0 ? "SUCCESS" : "ECHEC");
    }

    private static List<Map<String, String>> newProduct(Backend.Req r, Connection c) throws SQLException {
        String fr = r.t("nomfr");
        String type = r.t("typeprod");
        if (fr.isEmpty() || !exists(c, "SELECT code FROM type_produit WHERE code = ?", type)) return status("ECHEC");
        synchronized (Reference.class) {
            if (exists(c, "SELECT code FROM produit WHERE LOWER(nomfr) = LOWER(?)", fr)) return status("existe");
            update(c, "INSERT INTO produit (code, nomfr, nomen, type_code, descr) VALUES (?, ?, ?, ?, ?)", nextCode(c, "produit", "P", 2),
                    fr, r.t("nomen").isEmpty() ? fr : r.t("nomen"), type, r.t("descr"));
        }
        return status("SUCCESS");
    }

    /** A new unit, or a known unit opened to one more country. */
    private static List<Map<String, String>> newUnit(Backend.Req r, Connection c) throws SQLException {
        String code = r.t("code").toUpperCase();
        String pays = r.t("pays").toUpperCase();
        if (code.isEmpty() || code.contains(" ") || code.contains(":") || r.t("nom").isEmpty() || pays.isEmpty()) return status("ECHEC");
        synchronized (Reference.class) {
            Map<String, String> u = first(c, "SELECT pays FROM unite WHERE code = ?", code);
            if (u == null) {
                update(c, "INSERT INTO unite (code, nom, type_unite, pays) VALUES (?, ?, ?, ?)", code, r.t("nom"), r.t("typeunite"), pays);
            } else if (listOf(u.get("pays").split(",")).contains(pays)) {
                return status("existe");
            } else {
                update(c, "UPDATE unite SET pays = ? WHERE code = ?", u.get("pays").isEmpty() ? pays : u.get("pays") + "," + pays, code);
            }
        }
        return status("SUCCESS");
    }
}
