/*
 * Stand-in for the app's ANDR_SIM2G backend, for tests and local runs: the price-collection servlets
 * (live and offline uploads per country form, day and week lists, edits, deletion, validation) and
 * the forms (fiches).
 */
package backend;

import java.sql.Connection;
import java.sql.SQLException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.*;

/**
 * Registers the collection handlers with Backend: a live upload and an offline batch upload for
 * each of five forms, the day and week lists, one edit handler per form, deletion, validation and
 * two form (fiche) lists. store is the core path. It checks that the market, date, product and
 * operator exist, answering ERREUR otherwise. It then copies the posted fields into the price
 * columns in a way that differs per form, and sets unused price columns to "0". Under a class-wide
 * lock it answers ERREUR2 if the same operator, market, product and date are already stored, and
 * otherwise inserts the row with prix_ref taken from refPrice. batch splits every ":::" field into
 * one value per row and calls store for each non-empty local id. Rows answered SUCCESS or ERREUR2
 * are both listed in ch2. edit recomputes prix_ref from the form stored on the row, using the
 * stored values merged with the posted ones. validate looks for a fiche code first and falls back
 * to a collection id.
 */
class Collectes {

    /** Price columns of a collection; a slot the country's form does not survey holds "0". */
    private static final String[] PRICES = {"prix", "poids", "contenance", "prixsac", "prixconso", "prixgros", "prixgrosvente",
            "prixprod", "prixregroup", "prixdemigros", "prixgrosachat"};
    /** Raw fields of the form, kept as sent. */
    private static final String[] RAW = {"variete", "prov", "varprix", "estimstock", "causvar", "anim", "appro", "poidsequiv",
            "poid1", "poid2", "poid3", "contsac", "coordx", "coordy", "photo", "commentaire"};

    static void register() {
        // live servlet suffix, offline servlet suffix, form
        String[][] forms = {{"", "", "A"}, {"ml", "ML", "ML"}, {"sn", "SN", "SN"}, {"ne", "NE", "NE"}, {"mr", "MR", "MR"}};
        for (String[] f : forms) {
            String modele = f[2];
            on("CollecteSimABean" + f[0], (r, c) -> status(store(c, modele, r.params, "")));
            on("OfflineServletAgri" + f[1], (r, c) -> batch(c, modele, r.params));
        }
        list("AllCollecteServletDayviv", (r, c) -> collections(c, LocalDate.now(), LocalDate.now()));
        list("AllCollecteServletviv", (r, c) -> {
            LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
            return collections(c, monday, monday.plusDays(6));
        });
        on("modifServlet", (r, c) -> edit(c, "A", r));
        on("modifmlServlet", (r, c) -> edit(c, "ML", r));
        on("modifsnServlet", (r, c) -> edit(c, "SN", r));
        on("modifneServlet", (r, c) -> edit(c, "NE", r));
        on("modifmrServlet", (r, c) -> edit(c, "MR", r));
        on("suppCollecteServlet", (r, c) -> {
            int n = "B".equalsIgnoreCase(r.t("type")) ? update(c, "DELETE FROM fiche WHERE code = ?", r.t("collId"))
                    : update(c, "DELETE FROM collecte WHERE id = ?", id(r.t("collId")));
            return status(n > 0 ? "SUCCESS" : "ECHEC");
        });
        on("valideServlet", Collectes::validate);
        list("FicheAServlet", (r, c) -> forms(c, null));
        list("FicheAJRServlet", (r, c) -> forms(c, LocalDate.now()));
    }

    private static int id(String s) {
        return s.matches("\\d{1,9}") ? Integer.parseInt(s) : -1;
    }

    private static String v(Map<String, String> f, String k) {
        String s = f.get(k);
        return s == null ? "" : s.trim();
    }

    /** The price the price answers use, by form: consumer (ML, SN), producer (NE), sack (MR), price (others). */
    static Double refPrice(String modele, Map<String, String> p) {
        switch (modele) {
            case "ML":
            case "SN":
                return number(p.get("prixconso"));
            case "NE":
                return number(p.get("prixprod"));
            case "MR":
                return number(p.get("prixsac"));
            default:
                return number(p.get("prix"));
        }
    }

    /** Stores one collection A sent by a country's form: SUCCESS, ERREUR (bad data) or ERREUR2 (already there). */
    static String store(Connection c, String modele, Map<String, String> f, String localId) throws SQLException {
        Map<String, String> m = first(c, "SELECT pays FROM marche WHERE code = ?", v(f, "id_market"));
        LocalDate d = date(v(f, "datecoll"));
        if (m == null || d == null || !exists(c, "SELECT code FROM produit WHERE code = ?", v(f, "id_produit"))
                || !exists(c, "SELECT code FROM operateur WHERE code = ?", v(f, "oper_dc")))
            return "ERREUR";
        Map<String, String> p = new HashMap<>();
        for (String k : PRICES) p.put(k, "0");
        String prix = v(f, "prix"), poid1 = v(f, "poid1"), contsac = v(f, "contsac");
        switch (modele) {
            case "ML":
                p.put("prixprod", poid1);
                p.put("prixconso", contsac);
                p.put("prixregroup", prix);
                p.put("prixgrosachat", v(f, "poid2"));
                p.put("prixgrosvente", v(f, "poid3"));
                p.put("poids", v(f, "poidsequiv"));
                p.put("prix", contsac);
                break;
            case "SN":
                p.put("prixprod", v(f, "variete"));
                p.put("prixconso", contsac);
                p.put("prixgros", poid1);
                p.put("prixdemigros", prix);
                p.put("poids", v(f, "poidsequiv"));
                p.put("prix", contsac);
                break;
            default:
                p.put("prix", prix);
                p.put("poids", poid1);
                p.put("contenance", contsac);
                p.put("prixsac", prix);
                if (modele.equals("NE")) p.put("prixprod", prix);
                if (modele.equals("MR")) p.put("prixgros", prix);
        }
        synchronized (Collectes.class) {
            if (exists(c, "SELECT id FROM collecte WHERE operateur = ? AND marche = ? AND produit = ? AND date_coll = ?",
                    v(f, "oper_dc"), v(f, "id_market"), v(f, "id_produit"), d))
                return "ERREUR2";
            Map<String, Object> col = new LinkedHashMap<>();
            col.put("modele", modele);
            col.put("pays", m.get("pays"));
            col.put("marche", v(f, "id_market"));
            col.put("produit", v(f, "id_produit"));
            col.put("unite", v(f, "id_umls"));
            col.put("releve", v(f, "id_releves").isEmpty() ? "1" : v(f, "id_releves"));
            col.put("operateur", v(f, "oper_dc"));
            col.put("date_coll", d);
            for (String k : RAW) col.put(k, v(f, k));
            col.putAll(p);
            col.put("estima", modele.equals("ML") || modele.equals("SN") ? v(f, "estimstock") : v(f, "estimstock").isEmpty() ? "0" : v(f, "estimstock"));
            col.put("prix_ref", refPrice(modele, p));
            col.put("local_id", localId);
            StringBuilder names = new StringBuilder(), marks = new StringBuilder();
            for (String k : col.keySet()) {
                names.append(names.length() > 0 ? ", " : "").append(k);
                marks.append(marks.length() > 0 ? ", " : "").append('?');
            }
            update(c, "INSERT INTO collecte (" + names + ") VALUES (" + marks + ")", col.values().toArray());
        }
        return "SUCCESS";
    }

    /** The ":::"-terminated segments of a batch field (a value without ":::" is the same for every row). */
    static List<String> segments(String s) {
        List<String> out = new ArrayList<>(List.of(s.split(":::", -1)));
        if (s.endsWith(":::")) out.remove(out.size() - 1);
        return out;
    }

    /** An offline batch: every row stored (or found already stored) is answered in ch2 as ":id:". */
    private static List<Map<String, String>> batch(Connection c, String modele, Map<String, String> params) throws SQLException {
        List<String> ids = segments(params.getOrDefault("collecte_id", ""));
        StringBuilder accepted = new StringBuilder(":");
        int n = 0;
        for (int i = 0; i < ids.size(); i++) {
            String localId = ids.get(i).trim();
            if (localId.isEmpty()) continue;
            Map<String, String> f = new HashMap<>();
            for (Map.Entry<String, String> e : params.entrySet()) {
                String val = e.getValue();
                if (val.contains(":::")) {
                    List<String> seg = segments(val);
                    val = i < seg.size() ? seg.get(i) : "";
                }
                f.put(e.getKey(), val);
            }
            String st = store(c, modele, f, localId);
            if (!st.equals("ERREUR")) {
                accepted.append(localId).append(':');
                n++;
            }
        }
        return one(n > 0 ? row("ch1", "SUCCESS", "ch2", accepted.toString()) : row("ch1", "ERREUR", "ch2", ""));
    }

    /** Collections A dated from..to, newest first, with every key the list screens and maps read. */
    static List<Map<String, String>> collections(Connection c, LocalDate from, LocalDate to) throws SQLException {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> k : query(c, "SELECT k.*, p.nomfr, p.nomen, o.nom AS onom, m.nom AS mnom, m.lat, m.lon, "
                + "y.nom AS pnom, y.devise, u.nom AS unom FROM collecte k LEFT JOIN produit p ON p.code = k.produit "
                + "LEFT JOIN operateur o ON o.code = k.operateur LEFT JOIN marche m ON m.code = k.marche "
                + "LEFT JOIN pays y ON y.code = k.pays LEFT JOIN unite u ON u.code = k.unite "
                + "WHERE k.date_coll BETWEEN ? AND ? ORDER BY k.date_coll DESC, k.id DESC", from, to)) {
            boolean gps = number(k.get("coordx")) != null && number(k.get("coordy")) != null
                    && (number(k.get("coordx")) != 0 || number(k.get("coordy")) != 0);
            out.add(row("ch1", k.get("id"), "ch2", k.get("nomfr"), "ch3", k.get("prix"), "ch4", k.get("poids"),
                    "ch5", k.get("estima"), "ch6", k.get("onom"), "ch7", k.get("mnom"), "ch8", k.get("pnom"),
                    "ch9", k.get("date_coll"), "ch10", k.get("operateur"), "ch11", k.get("id"), "ch12", k.get("produit"),
                    "ch13", k.get("appro"), "ch14", k.get("unom").isEmpty() ? k.get("unite") : k.get("unom"),
                    "ch15", k.get("contenance"), "ch16", k.get("prixsac"), "ch17", k.get("prixconso"), "ch18", k.get("prixgros"),
                    "ch19", k.get("prixgrosvente"), "ch20", k.get("prixprod"), "ch21", k.get("prixregroup"),
                    "ch22", k.get("prixdemigros"), "ch23", k.get("prixgrosachat"), "ch24", k.get("pays"), "ch25", k.get("valide"),
                    "ch26", k.get("nomen"), "ch27", k.get("photo"), "ch28", k.get("variete"), "ch29", k.get("prov"),
                    "ch30", k.get("rejet"), "ch31", k.get("anim"), "ch32", k.get("varprix"), "ch33", k.get("commentaire"),
                    "ch34", k.get("unite"), "ch35", k.get("marche"), "ch36", k.get("comment_valid"), "ch37", k.get("devise"),
                    "ch38", k.get("releve"),
                    "val1", gps ? k.get("coordx").trim() : Reference.coord(k.get("lat")),
                    "val2", gps ? k.get("coordy").trim() : Reference.coord(k.get("lon"))));
        }
        return out;
    }

    /** modif*Servlet: the fields the country's edit dialog posts, by name (see the contract's §5 and §10). */
    private static List<Map<String, String>> edit(Connection c, String modele, Backend.Req r) throws SQLException {
        int id = id(r.t("collID"));
        Map<String, String> k = first(c, "SELECT * FROM collecte WHERE id = ?", id);
        if (k == null) return status("ECHEC");
        Map<String, String> set = new LinkedHashMap<>();
        switch (modele) {
            case "ML":
                for (String f : listOf("prixprod", "prixconso", "prixgrosvente", "prixgrosachat", "prixregroup")) set.put(f, r.t(f));
                set.put("estima", r.t("estima"));
                set.put("prix", r.t("prixconso"));
                break;
            case "SN":
                for (String f : listOf("prixgros", "prixdemigros", "prixprod", "prixconso")) set.put(f, r.t(f));
                set.put("estima", r.t("estima"));
                set.put("prix", r.t("prixconso"));
                break;
            case "NE":
                // the NE dialog starts from producer, consumer, estimate and an empty sack price
                set.put("prixprod", r.t("poids"));
                set.put("prixconso", r.t("prix"));
                set.put("estima", r.t("contenance"));
                set.put("prix", r.t("poids"));
                if (!r.t("prixsac").isEmpty()) set.put("prixsac", r.t("prixsac"));
                break;
            case "MR":
                // the MR dialog starts from wholesale, sack, half-wholesale and an empty fourth field
                set.put("prixgros", r.t("poids"));
                set.put("prixsac", r.t("prixsac").isEmpty() ? r.t("prix") : r.t("prixsac"));
                set.put("prixdemigros", r.t("contenance"));
                set.put("prix", set.get("prixsac"));
                break;
            default:
                for (String f : listOf("prix", "poids", "contenance", "prixsac")) set.put(f, r.t(f));
        }
        if (exists(c, "SELECT code FROM produit WHERE code = ?", r.t("id_produit"))) set.put("produit", r.t("id_produit"));
        Map<String, String> merged = new HashMap<>(k);
        merged.putAll(set);
        StringBuilder sql = new StringBuilder("UPDATE collecte SET prix_ref = ?");
        List<Object> args = new ArrayList<>();
        args.add(refPrice(k.get("modele"), merged));
        for (Map.Entry<String, String> e : set.entrySet()) {
            sql.append(", ").append(e.getKey()).append(" = ?");
            args.add(e.getValue());
        }
        args.add(id);
        update(c, sql + " WHERE id = ?", args.toArray());
        return status("SUCESS");
    }

    /** type "Collecte A" (any spaces) validates, "RejetB" rejects; a form code first, else a collection id. */
    private static List<Map<String, String>> validate(Backend.Req r, Connection c) throws SQLException {
        String type = r.t("type").replace(" ", "");
        String col;
        if (type.equalsIgnoreCase("CollecteA")) col = "valide";
        else if (type.equalsIgnoreCase("RejetB")) col = "rejet";
        else return status("ECHEC");
        String by = r.t("codeoper").isEmpty() ? "X" : r.t("codeoper");
        int n = update(c, "UPDATE fiche SET " + col + " = ?, commentaire = ? WHERE code = ?", by, r.t("commentaire"), r.t("idcoll"));
        if (n == 0)
            n = update(c, "UPDATE collecte SET " + col + " = ?, comment_valid = ? WHERE id = ?", by, r.t("commentaire"), id(r.t("idcoll")));
        return status(n > 0 ? "SUCCESS" : "ECHEC");
    }

    /** Forms, all or those of one day. */
    private static List<Map<String, String>> forms(Connection c, LocalDate day) throws SQLException {
        String sql = "SELECT f.*, o.nom AS onom, m.nom AS mnom, y.nom AS pnom FROM fiche f LEFT JOIN operateur o ON o.code = f.operateur "
                + "LEFT JOIN marche m ON m.code = f.marche LEFT JOIN pays y ON y.code = f.pays "
                + (day == null ? "" : "WHERE f.date_fiche = ? ") + "ORDER BY f.date_fiche DESC, f.code DESC";
        return map(day == null ? query(c, sql) : query(c, sql, day),
                "ch1", "code", "ch2", "pays", "ch3", "onom", "ch4", "mnom", "ch5", "pnom", "ch6", "date_fiche", "ch7", "operateur",
                "ch8", "appro", "ch9", "valide", "ch10", "rejet", "ch11", "texte_autre", "ch12", "texte_fr", "ch13", "date_fin",
                "ch14", "photo");
    }
}
