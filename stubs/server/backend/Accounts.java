/*
 * Stand-in for the app's ANDR_SIM2G backend, for tests and local runs: the account servlets (login,
 * sessions, groups, sign-up, validation, user lists, collector assignments, login/group changes).
 */
package backend;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Backend.*;

class Accounts {

    /** Columns of an operator with his country and group names. */
    private static final String OPER = "SELECT o.*, p.nom AS pays_nom, p.nationalite AS pays_nat, g.libelle AS groupe_nom, "
            + "s.nom AS sup_nom FROM operateur o LEFT JOIN pays p ON p.code = o.pays LEFT JOIN groupe g ON g.code = o.groupe "
            + "LEFT JOIN operateur s ON s.code = o.superviseur ";

    static void register() {
        on("LoginServlet", Accounts::login);
        on("sessionServlet", (r, c) -> {
            update(c, "INSERT INTO connexion (codeoper, imei, modele, type_cnx) VALUES (?, ?, ?, ?)",
                    r.t("codeoper"), r.t("imei"), r.t("modelPhone"), r.t("type"));
            return status("SUCESS");
        });
        list("groupeServlet", (r, c) -> map(query(c, "SELECT code, libelle FROM groupe WHERE en_liste ORDER BY rang"),
                "ch1", "code", "ch2", "libelle"));
        on("registerServlet", Accounts::signUp);
        list("userInviteServlet", (r, c) -> users(c, "I"));
        list("userDevalideServlet", Accounts::devalidate);
        on("droitServlet", Accounts::validate);
        list("UsersServlet", Accounts::collectors);
        list("UsersServlet2", Accounts::focalPoints);
        on("attributionServlet", Accounts::assign);
        list("mapDispoServlet", (r, c) -> map(query(c, "SELECT m.nom AS mnom, o.nom AS onom, o.tel, p.nom AS pnom, o.code AS ocode, "
                        + "m.code AS mcode, m.pays, a.secteur, m.lat, m.lon FROM affectation a JOIN operateur o ON o.code = a.operateur "
                        + "JOIN marche m ON m.code = a.marche LEFT JOIN pays p ON p.code = m.pays ORDER BY m.pays, m.nom, o.nom"),
                "ch1", "mnom", "ch2", "onom", "ch3", "tel", "ch4", "pnom", "ch5", "ocode", "ch6", "mcode", "ch7", "pays",
                "ch8", "secteur", "val1", "lat", "val2", "lon"));
        on("retirerServlet", (r, c) -> {
            int n = update(c, "DELETE FROM affectation WHERE operateur = ? AND marche = ?", r.t("codeoper"), r.t("idmarket"));
            return status(n > 0 ? "SUCESS" : "ECHEC");
        });
        on("ChangeLoginServlet", Accounts::changeLogin);
        on("motifoperServlet", (r, c) -> {
            if (!exists(c, "SELECT code FROM groupe WHERE code = ?", r.t("groupe"))) return status("ECHEC");
            int n = update(c, "UPDATE operateur SET groupe = ? WHERE code = ?", r.t("groupe"), r.t("codeoper"));
            return status(n > 0 ? "SUCCESS" : "ECHEC");
        });
    }

    /** Markets assigned to an operator, oldest assignment first: rows of code, nom, date_dernier. */
    static List<Map<String, String>> marketsOf(Connection c, String oper) throws SQLException {
        return query(c, "SELECT m.code, m.nom, m.date_dernier FROM affectation a JOIN marche m ON m.code = a.marche "
                + "WHERE a.operateur = ? ORDER BY a.id", oper);
    }

    private static List<Map<String, String>> login(Backend.Req r, Connection c) throws SQLException {
        Map<String, String> o = first(c, "SELECT * FROM operateur WHERE login = ?", r.t("username"));
        if (o == null || !o.get("mdp").equals(r.p("password"))) return status("erreur");
        if ("I".equals(o.get("etat"))) return status("invite");
        List<Map<String, String>> ms = marketsOf(c, o.get("code"));
        StringBuilder marches = new StringBuilder();
        for (Map<String, String> m : ms) marches.append(m.get("code")).append("oda::");
        StringBuilder collecteurs = new StringBuilder();
        for (Map<String, String> s : query(c, "SELECT code FROM operateur WHERE superviseur = ? ORDER BY code", o.get("code")))
            collecteurs.append(s.get("code")).append("::");
        boolean single = ms.size() == 1;
        return one(row("ch1", o.get("login"), "ch2", o.get("mdp"), "ch3", o.get("code"), "ch4", o.get("nom"),
                "ch5", o.get("fonction"), "ch6", o.get("pays"), "ch7", o.get("groupe"), "ch8", o.get("tel"),
                "ch9", o.get("naissance"), "ch10", collecteurs.toString(), "ch11", marches.toString(),
                "ch12", o.get("secteur"), "ch13", o.get("photo"), "ch14", String.valueOf(ms.size()),
                "ch15", single ? ms.get(0).get("nom") : "", "ch16", single ? ms.get(0).get("date_dernier") : ""));
    }

    private static List<Map<String, String>> signUp(Backend.Req r, Connection c) throws SQLException {
        String login = r.t("code");
        String nat = r.t("nationnalite").toUpperCase();
        if (login.isEmpty() || r.p("password").isEmpty() || r.t("nom").isEmpty() || nat.isEmpty()) return status("ECHEC");
        synchronized (Accounts.class) {
            if (exists(c, "SELECT code FROM operateur WHERE login = ?", login)) return status("existe");
            String seq = first(c, "SELECT NEXT VALUE FOR seq_operateur AS n").get("n");
            String code = nat + String.format("%04d", Integer.parseInt(seq));
            update(c, "INSERT INTO operateur (code, login, mdp, nom, fonction, pays, groupe, tel, naissance, email, sexe, etat) "
                            + "VALUES (?, ?, ?, ?, ?, ?, '', ?, ?, ?, ?, 'I')",
                    code, login, r.p("password"), r.t("nom"), r.t("fonction"), nat, r.t("numero"), r.t("age"), r.t("email"), r.t("sexe"));
        }
        return status("SUCCESS");
    }

    /** The user records of ParametreFragment, Parametre2Fragment and AllUserFragment. */
    private static List<Map<String, String>> users(Connection c, String etat) throws SQLException {
        return map(query(c, OPER + "WHERE o.etat = ? ORDER BY o.pays, o.nom", etat),
                "ch1", "code", "ch2", "nom", "ch3", "fonction", "ch4", "pays_nat", "ch5", "tel", "ch6", "sexe",
                "ch7", "naissance", "ch8", "etat", "ch9", "email", "ch10", "date_creation", "ch11", "groupe",
                "ch12", "secteur", "ch20", "pays");
    }

    /** With a codeoper: puts that account back in the invite state. Without: the validated accounts. */
    private static List<Map<String, String>> devalidate(Backend.Req r, Connection c) throws SQLException {
        if (r.t("codeoper").isEmpty()) return users(c, "V");
        int n = update(c, "UPDATE operateur SET etat = 'I' WHERE code = ?", r.t("codeoper"));
        return one(n > 0 ? row("ch1", "SUCCESS", "ch3", r.t("codeoper")) : row("ch1", "ECHEC", "ch3", ""));
    }

    /** Validates a registrant: leaves the invite state, takes the group, and the market for a collector. */
    private static List<Map<String, String>> validate(Backend.Req r, Connection c) throws SQLException {
        String code = r.t("codeoper");
        String groupe = r.t("groupe");
        if (!exists(c, "SELECT code FROM groupe WHERE code = ?", groupe)
                || update(c, "UPDATE operateur SET etat = 'V', groupe = ? WHERE code = ?", groupe, code) == 0)
            return one(row("ch1", "ECHEC", "ch3", ""));
        String marche = r.t("marche");
        if ("COLL".equals(groupe) && exists(c, "SELECT code FROM marche WHERE code = ?", marche)
                && !exists(c, "SELECT id FROM affectation WHERE operateur = ? AND marche = ?", code, marche))
            update(c, "INSERT INTO affectation (operateur, marche) VALUES (?, ?)", code, marche);
        return one(row("ch1", "SUCCESS", "ch3", code));
    }

    private static List<Map<String, String>> collectors(Backend.Req r, Connection c) throws SQLException {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> o : query(c, OPER + "WHERE o.groupe = 'COLL' AND o.etat = 'V' ORDER BY o.pays, o.nom")) {
            StringBuilder names = new StringBuilder();
            for (Map<String, String> m : marketsOf(c, o.get("code"))) names.append(names.length() > 0 ? ", " : "").append(m.get("nom"));
            out.add(row("ch1", o.get("nom"), "ch2", o.get("tel"), "ch3", o.get("pays_nat"), "ch4", o.get("email"),
                    "ch5", o.get("fonction"), "ch6", o.get("naissance"), "ch7", o.get("code"), "ch8", o.get("superviseur"),
                    "ch9", o.get("pays"), "ch10", o.get("mdp"), "ch11", names.toString(), "ch12", o.get("sup_nom"),
                    "ch13", o.get("secteur")));
        }
        return out;
    }

    private static List<Map<String, String>> focalPoints(Backend.Req r, Connection c) throws SQLException {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> o : query(c, OPER + "WHERE o.groupe = 'PFOC' AND o.etat = 'V' ORDER BY o.pays, o.nom")) {
            StringBuilder names = new StringBuilder();
            for (Map<String, String> s : query(c, "SELECT nom FROM operateur WHERE superviseur = ? ORDER BY nom", o.get("code")))
                names.append(names.length() > 0 ? ", " : "").append(s.get("nom"));
            out.add(row("ch1", o.get("nom"), "ch2", o.get("tel"), "ch3", o.get("pays_nat"), "ch4", o.get("email"),
                    "ch5", o.get("fonction"), "ch6", o.get("naissance"), "ch7", o.get("sexe"), "ch8", o.get("code"),
                    "ch9", o.get("pays"), "ch10", o.get("mdp"), "ch11", names.toString()));
        }
        return out;
    }

    /** type=marche: assigns the market to the collector (ERREUR if already his); type=pfoc: sets his supervisor. */
    private static List<Map<String, String>> assign(Backend.Req r, Connection c) throws SQLException {
        String coll = r.t("codeoper");
        String attribu = r.t("attribu");
        Map<String, String> o = first(c, "SELECT code, secteur FROM operateur WHERE code = ?", coll);
        if (o == null) return status("ECHEC");
        if ("pfoc".equalsIgnoreCase(r.t("type"))) {
            if (!exists(c, "SELECT code FROM operateur WHERE code = ? AND groupe = 'PFOC'", attribu)) return status("ECHEC");
            update(c, "UPDATE operateur SET superviseur = ? WHERE code = ?", attribu, coll);
            return status("SUCESS");
        }
        if (!exists(c, "SELECT code FROM marche WHERE code = ?", attribu)) return status("ECHEC");
        if (exists(c, "SELECT id FROM affectation WHERE operateur = ? AND marche = ?", coll, attribu)) return status("ERREUR");
        update(c, "INSERT INTO affectation (operateur, marche, secteur, par) VALUES (?, ?, ?, ?)", coll, attribu, o.get("secteur"), r.t("codeoperMaj"));
        return status("SUCESS");
    }

    private static List<Map<String, String>> changeLogin(Backend.Req r, Connection c) throws SQLException {
        String code = r.t("codeoper");
        String login = r.t("username");
        if (login.isEmpty() || r.p("password").isEmpty()) return status("ECHEC");
        synchronized (Accounts.class) {
            if (exists(c, "SELECT code FROM operateur WHERE login = ? AND code <> ?", login, code)) return status("existe");
            int n = update(c, "UPDATE operateur SET login = ?, mdp = ? WHERE code = ?", login, r.p("password"), code);
            return status(n > 0 ? "SUCCESS" : "ECHEC");
        }
    }
}
