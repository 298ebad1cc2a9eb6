/*
 * Stand-in for the app's ANDR_SIM2G backend, for tests and local runs: the price answers (livestock
 * price, product price over a period in 12 languages, price tables, voice bulletin), the offers, and
 * the actors and associations.
 */
package backend;

import java.sql.Connection;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.*;

/**
 * Registers the price, offer, actor and association handlers with Backend. LATEST_BETAIL keeps
 * only the newest livestock price for each market, animal and age bracket; when two prices share a
 * date, the higher id wins. It serves both the single-price request and the full table.
 * productPrice first finds the unit seen most often among non-rejected collections in the period,
 * then takes the average, minimum and maximum of prix_ref for that unit. It fills each language's
 * "prix" template, replacing {key} placeholders. A language with no template keeps "erreur". The
 * food table covers the last 30 days and the voice bulletin the last seven. The alert-assignment
 * and association handlers check for duplicates and insert under a class-wide lock.
 */
class Prices {

    /** The languages of DemandePrixProduitServlet, in reply-key order ch1..ch12. */
    private static final String[] LANGS = {"fr", "en", "ha", "mo", "di", "wo", "ma", "ga", "go", "pu", "je", "ar"};
    /** The languages of the voice bulletin. */
    private static final List<String> IVR_LANGS = listOf("fr", "en", "di", "wo", "mo");

    /** Latest livestock price per market, animal and age bracket. */
    private static final String LATEST_BETAIL = "SELECT b.*, m.nom AS mnom, a.libelle AS anom, t.libelle AS tnom FROM prix_betail b "
            + "JOIN marche m ON m.code = b.marche JOIN animal a ON a.code = b.animal JOIN tranche t ON t.code = b.tranche "
            + "WHERE NOT EXISTS (SELECT 1 FROM prix_betail x WHERE x.marche = b.marche AND x.animal = b.animal AND x.tranche = b.tranche "
            + "AND (x.date_prix > b.date_prix OR (x.date_prix = b.date_prix AND x.id > b.id))) ";

    static void register() {
        on("DemandePrixServlet", (r, c) -> {
            Map<String, String> b = first(c, LATEST_BETAIL + "AND b.marche = ? AND b.animal = ? AND b.tranche = ?",
                    r.t("marcheID"), r.t("animalID"), r.t("trancheID"));
            return status(b == null ? "erreur" : b.get("prix"));
        });
        list("prixTServlet", (r, c) -> map(query(c, LATEST_BETAIL + "ORDER BY m.nom, a.libelle, t.libelle"),
                "ch1", "mnom", "ch2", "anom", "ch3", "tnom", "ch4", "prix"));
        on("DemandePrixProduitServlet", Prices::productPrice);
        list("prixTvivrierServlet", Prices::foodTable);
        on("IvrRadioFSServlet", Prices::bulletin);
        list("ListeOfferSerlet", (r, c) -> {
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> o : query(c, "SELECT o.*, p.nomfr, u.nom AS unom FROM offre o JOIN produit p ON p.code = o.produit "
                    + "LEFT JOIN unite u ON u.code = o.unite ORDER BY o.date_offre DESC, o.id DESC"))
                out.add(row("ch1", o.get("nomfr"), "ch2", o.get("quantite") + " " + (o.get("unom").isEmpty() ? o.get("unite") : o.get("unom")),
                        "ch3", o.get("prix"), "ch4", o.get("vendeur") + " - " + o.get("tel")));
            return out;
        });
        list("ActeurInfo", (r, c) -> actors(c, "", ""));
        list("rechercheActeurServlet", (r, c) -> actors(c, r.t("pays"), r.t("specialite")));
        on("newActeurServlet", Prices::newActor);
        on("attribuerServlet", (r, c) -> {
            String acteur = r.t("codeoper");
            String alerte = r.t("alerte");
            if (!acteur.matches("\\d{1,9}") || !exists(c, "SELECT id FROM acteur WHERE id = ?", Integer.parseInt(acteur))
                    || !exists(c, "SELECT code FROM alerte WHERE code = ?", alerte))
                return status("ECHEC");
            synchronized (Prices.class) {
                if (exists(c, "SELECT acteur FROM acteur_alerte WHERE acteur = ? AND alerte = ?", Integer.parseInt(acteur), alerte))
                    return status("erreur");
                update(c, "INSERT INTO acteur_alerte (acteur, alerte) VALUES (?, ?)", Integer.parseInt(acteur), alerte);
            }
            return status("SUCCESS");
        });
        on("newAssoServlet", (r, c) -> {
            String nom = r.t("nom");
            String sigle = r.t("cicle");
            if (nom.isEmpty()) return status("ECHEC");
            synchronized (Prices.class) {
                if (exists(c, "SELECT code FROM association WHERE LOWER(nom) = LOWER(?) OR (? <> '' AND LOWER(sigle) = LOWER(?))", nom, sigle, sigle))
                    return status("ERREUR1");
                update(c, "INSERT INTO association (code, nom, sigle, tel, pays, email, responsable, createur) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                        nextCode(c, "association", "A", 2), nom, sigle, r.t("tel"), r.t("nationnalite").toUpperCase(), r.t("email"),
                        r.t("responsable"), r.t("codeoper"));
            }
            return status("SUCCESS");
        });
    }

    /** The template of a language for a use, or null. */
    private static String phrase(Connection c, String lang, String usage) throws SQLException {
        Map<String, String> p = first(c, "SELECT texte FROM phrase WHERE langue = ? AND usage = ?", lang, usage);
        return p == null ? null : p.get("texte");
    }

    /** The currency named in a language (French words when the language has none). */
    private static String currency(Connection c, String lang, String devise) throws SQLException {
        String w = phrase(c, lang, devise);
        if (w == null) w = phrase(c, "fr", devise);
        return w == null ? devise : w;
    }

    private static String fill(String template, Map<String, String> values) {
        String s = template;
        for (Map.Entry<String, String> e : values.entrySet()) s = s.replace("{" + e.getKey() + "}", e.getValue());
        return s;
    }

    /** The price of a product on a market over a period, from the collections not rejected, in 12 languages. */
    private static List<Map<String, String>> productPrice(Backend.Req r, Connection c) throws SQLException {
        Map<String, String> out = new LinkedHashMap<>();
        for (int i = 0; i < LANGS.length; i++) out.put("ch" + (i + 1), "erreur");
        LocalDate d1 = date(r.p("dateP")), d2 = date(r.p("dateP2"));
        Map<String, String> m = first(c, "SELECT m.nom, y.devise FROM marche m JOIN pays y ON y.code = m.pays WHERE m.code = ?", r.t("marcheID"));
        Map<String, String> p = first(c, "SELECT nomfr, nomen FROM produit WHERE code = ?", r.t("produitID"));
        if (m == null || p == null || d1 == null || d2 == null || d2.isBefore(d1)) return one(out);
        // the unit observed most often over the period, then its prices
        Map<String, String> u = first(c, "SELECT k.unite, COALESCE(MAX(u.nom), k.unite) AS unom, COUNT(*) AS n FROM collecte k "
                + "LEFT JOIN unite u ON u.code = k.unite WHERE k.marche = ? AND k.produit = ? AND k.date_coll BETWEEN ? AND ? "
                + "AND k.prix_ref IS NOT NULL AND k.rejet = ' ' GROUP BY k.unite ORDER BY n DESC, k.unite", r.t("marcheID"), r.t("produitID"), d1, d2);
        if (u == null) return one(out);
        Map<String, String> s = first(c, "SELECT AVG(prix_ref) AS moy, MIN(prix_ref) AS mn, MAX(prix_ref) AS mx, COUNT(*) AS n FROM collecte "
                + "WHERE marche = ? AND produit = ? AND unite = ? AND date_coll BETWEEN ? AND ? AND prix_ref IS NOT NULL AND rejet = ' '",
                r.t("marcheID"), r.t("produitID"), u.get("unite"), d1, d2);
        for (int i = 0; i < LANGS.length; i++) {
            String t = phrase(c, LANGS[i], "prix");
            if (t == null) continue;
            Map<String, String> v = new LinkedHashMap<>();
            v.put("produit", LANGS[i].equals("en") ? p.get("nomen") : p.get("nomfr"));
            v.put("marche", m.get("nom"));
            v.put("debut", d1.format(DMY));
            v.put("fin", d2.format(DMY));
            v.put("moy", num(Math.round(Double.parseDouble(s.get("moy")))));
            v.put("min", s.get("mn"));
            v.put("max", s.get("mx"));
            v.put("n", s.get("n"));
            v.put("unite", u.get("unom"));
            v.put("devise", currency(c, LANGS[i], m.get("devise")));
            out.put("ch" + (i + 1), fill(t, v));
        }
        return one(out);
    }

    /** Minimum, maximum and average per product and unit over the last 30 days. */
    private static List<Map<String, String>> foodTable(Backend.Req r, Connection c) throws SQLException {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> g : query(c, "SELECT p.nomfr, p.nomen, COALESCE(u.nom, k.unite) AS unom, y.devise, AVG(k.prix_ref) AS moy, "
                + "MIN(k.prix_ref) AS mn, MAX(k.prix_ref) AS mx FROM collecte k JOIN produit p ON p.code = k.produit "
                + "JOIN pays y ON y.code = k.pays LEFT JOIN unite u ON u.code = k.unite "
                + "WHERE k.date_coll BETWEEN ? AND ? AND k.prix_ref IS NOT NULL AND k.rejet = ' ' "
                + "GROUP BY p.nomfr, p.nomen, COALESCE(u.nom, k.unite), y.devise ORDER BY p.nomfr, unom, y.devise",
                LocalDate.now().minusDays(29), LocalDate.now())) {
            String tail = " (" + g.get("unom") + ", " + g.get("devise") + ")";
            out.add(row("ch1", g.get("nomfr") + tail, "ch2", g.get("nomen") + tail, "ch3", num(Math.round(Double.parseDouble(g.get("moy")))),
                    "ch4", g.get("mn"), "ch5", g.get("mx")));
        }
        return out;
    }

    /** The spoken bulletin: average price per market, product and unit over the last seven days. */
    private static List<Map<String, String>> bulletin(Backend.Req r, Connection c) throws SQLException {
        String lang = r.t("lang").toLowerCase();
        if (!IVR_LANGS.contains(lang) || phrase(c, lang, "ligne") == null) return status("erreur");
        LocalDate today = LocalDate.now();
        Map<String, String> v = new LinkedHashMap<>();
        v.put("date", today.format(DMY));
        StringBuilder text = new StringBuilder(fill(phrase(c, lang, "intro"), v));
        int n = 0;
        for (Map<String, String> g : query(c, "SELECT m.nom AS mnom, p.nomfr, p.nomen, COALESCE(u.nom, k.unite) AS unom, y.devise, "
                + "AVG(k.prix_ref) AS moy FROM collecte k JOIN marche m ON m.code = k.marche JOIN produit p ON p.code = k.produit "
                + "JOIN pays y ON y.code = k.pays LEFT JOIN unite u ON u.code = k.unite "
                + "WHERE k.date_coll BETWEEN ? AND ? AND k.prix_ref IS NOT NULL AND k.rejet = ' ' "
                + "GROUP BY m.pays, m.nom, p.nomfr, p.nomen, COALESCE(u.nom, k.unite), y.devise ORDER BY m.pays, m.nom, p.nomfr",
                today.minusDays(6), today)) {
            v.put("produit", lang.equals("en") ? g.get("nomen") : g.get("nomfr"));
            v.put("marche", g.get("mnom"));
            v.put("prix", num(Math.round(Double.parseDouble(g.get("moy")))));
            v.put("devise", currency(c, lang, g.get("devise")));
            v.put("unite", g.get("unom"));
            text.append(' ').append(fill(phrase(c, lang, "ligne"), v));
            n++;
        }
        if (n == 0) text.append(' ').append(phrase(c, lang, "vide"));
        return status(text.toString());
    }

    /** Actors, all or those of a country and/or speciality ("" = any). */
    private static List<Map<String, String>> actors(Connection c, String pays, String specialite) throws SQLException {
        return map(query(c, "SELECT a.*, COALESCE(y.nom, a.pays) AS pnom, COALESCE(s.nom, '') AS anom FROM acteur a "
                        + "LEFT JOIN pays y ON y.code = a.pays LEFT JOIN association s ON s.code = a.assoc "
                        + "WHERE (? = '' OR a.pays = ?) AND (? = '' OR ? IN (a.specialite1, a.specialite2, a.specialite3)) ORDER BY a.nom, a.prenom",
                        pays, pays, specialite, specialite),
                "ch1", "id", "ch2", "nom", "ch3", "prenom", "ch4", "pnom", "ch5", "email", "ch6", "tel", "ch7", "anom");
    }

    private static List<Map<String, String>> newActor(Backend.Req r, Connection c) throws SQLException {
        if (r.t("nom").isEmpty()) return status("ECHEC");
        String[] spec = new String[3];
        for (int i = 0; i < 3; i++) {
            String s = r.t("specialite" + (i + 1));
            spec[i] = exists(c, "SELECT code FROM specialite WHERE code = ?", s) ? s : "";
        }
        String assoc = exists(c, "SELECT code FROM association WHERE code = ?", r.t("assoc")) ? r.t("assoc") : "";
        String email = r.t("email").contains("@") ? r.t("email") : "";
        update(c, "INSERT INTO acteur (nom, prenom, sexe, pays, tel, tel2, tel3, email, assoc, specialite1, specialite2, specialite3, "
                        + "type_acteur, coordx, coordy, createur) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                r.t("nom"), r.t("prenom"), r.t("sexe"), r.t("nationnalite").toUpperCase(), r.t("tel"), r.t("tel2"), r.t("tel3"), email, assoc,
                spec[0], spec[1], spec[2], r.t("type"), r.t("coordx"), r.t("coordy"), r.t("codeoper"));
        return status("SUCCESS");
    }
}
