/*
 * Wraps one local SQLite database for the survey app. Callers create tables by passing their own
 * DDL, then fill reference and collection tables through positional inserts. Other methods change
 * or delete operator rows, delete collection rows by Id, read rows back as cursors and drop
 * tables. Since onCreate does nothing, a table exists only after queryCreationTable has run its
 * statement, and onUpgrade only drops tables, so creation has to run again after a version bump.
 * Operator passwords pass through hacherMotDePasse on every insert and update. Update, delete and
 * drop methods close the database after running; inserts and reads leave it open.
 */
package zenvotia.appenqueteviv;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class DatabaseManager2G extends SQLiteOpenHelper {
    /**
     * The version given here is compared with the one stored in the database file; a higher value
     * makes the helper call onUpgrade at the next getWritableDatabase or getReadableDatabase.
     */
    public DatabaseManager2G(Context contexte, String nom, SQLiteDatabase.CursorFactory cursor, int version) {
        super(contexte, nom, cursor, version);
    }

    // The OPERATEUR password is kept as "salt:hash" (Base64, PBKDF2), never in plain text.
    static String hacherMotDePasse(String motDePasse) {
        // A fresh 16-byte random salt per call means hashing the same password twice gives two
        // different stored strings, and verification still works because the salt travels inside
        // the string. With Base64 NO_WRAP the 16-byte salt gives 24 characters and the 32-byte
        // hash gives 44, so the result is 69 characters with one colon. Base64 never emits a
        // colon, which keeps the split in verifierMotDePasse unambiguous.
        byte[] sel = new byte[16];
        new SecureRandom().nextBytes(sel);
        return Base64.encodeToString(sel, Base64.NO_WRAP) + ":" + Base64.encodeToString(pbkdf2(motDePasse, sel), Base64.NO_WRAP);
    }

    // true when motDePasse is the one that hacherMotDePasse turned into stocke
    static boolean verifierMotDePasse(String motDePasse, String stocke) {
        // A value without exactly one colon, such as a plain-text password left in the table,
        // gives a part count other than 2 and returns false before any decoding, thanks to the
        // short-circuit &&. Malformed Base64 in either part makes Base64.decode throw
        // IllegalArgumentException instead of returning false.
        String[] parts = stocke.split(":");
        // The salt is read back from the stored string and fed to pbkdf2 with the typed password.
        // MessageDigest.isEqual then compares the two hashes and returns false on any difference,
        // including a length difference.
        return parts.length == 2 && MessageDigest.isEqual(Base64.decode(parts[1], Base64.NO_WRAP),
                pbkdf2(motDePasse, Base64.decode(parts[0], Base64.NO_WRAP)));
    }

    /**
     * Hashing and verifying both derive through this one method, so the algorithm name, the 10000
     * iterations and the 256-bit length must stay the same for every stored value. Changing any of
     * them makes every existing OPERATEUR password fail verification. The 256-bit length yields a
     * 32-byte array.
     */
    private static byte[] pbkdf2(String motDePasse, byte[] sel) {
        try {
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(motDePasse.toCharArray(), sel, 10000, 256)).getEncoded();
        } catch (GeneralSecurityException e) {
            // A missing PBKDF2 provider becomes an unchecked exception, so callers of
            // hacherMotDePasse and verifierMotDePasse need no throws clause, and the insert or
            // update that triggered it stops before binding.
            throw new IllegalStateException(e);
        }
    }

    //exécution de requête de création de nos tables
    public void queryCreationTable(String requette) {
        // The string runs unchanged through execSQL, which returns nothing and takes a single
        // statement, so each CREATE needs its own call. The helper keeps the opened database for
        // later calls, and nothing here closes it.
        SQLiteDatabase database = this.getWritableDatabase();
        database.execSQL(requette);
    }

    //procédure d'insertion des données dans notre table opérateur
    public void insertOperateur(String login, String password, String code, String fonction, String nom, String groupe, String nationnalite, String numero, String naissance,
                                String marche, String collecteur, String nbre, String colmarche) {
        SQLiteDatabase database = this.getWritableDatabase();
        // The VALUES list names no columns, so the fourteen values must match the OPERATEUR
        // columns in table order. The leading NULL goes to the first column, the one later updates
        // and deletes address as Id. The password is stored as the salt:hash string from
        // hacherMotDePasse, not as typed.
        String requette = "INSERT INTO OPERATEUR VALUES (NULL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        SQLiteStatement statement = database.compileStatement(requette);
        statement.clearBindings();
        // bindString rejects a null value with IllegalArgumentException, so every argument of
        // these insert methods must be non-null; an empty string is accepted.
        statement.bindString(1, login);
        statement.bindString(2, hacherMotDePasse(password));
        statement.bindString(3, code);
        statement.bindString(4, fonction);
        statement.bindString(5, nom);
        statement.bindString(6, groupe);
        statement.bindString(7, nationnalite);
        statement.bindString(8, numero);
        statement.bindString(9, naissance);
        statement.bindString(10, marche);
        statement.bindString(11, collecteur);
        statement.bindString(12, nbre);
        statement.bindString(13, colmarche);
        // executeInsert returns the new row id, which is discarded here. Neither the statement nor
        // the database is closed, unlike in the update and delete methods below.
        statement.executeInsert();
    }

    //procédure d'insertion des données dans notre table marché
    public void insertMarche(String idMarche, String nommarche, String paysMarche, String lati, String longi, String listunit, String listproduit, String type) {
        SQLiteDatabase database = this.getWritableDatabase();
        // Same positional pattern: NULL first, then idMarche through type in MARCHE column order.
        // getMarche later finds the row by the idMarche column, not by the first column.
        String requette = "INSERT INTO MARCHE VALUES (NULL, ?, ?, ?, ?, ?, ?, ?, ?)";
        SQLiteStatement statement = database.compileStatement(requette);
        statement.clearBindings();
        statement.bindString(1, idMarche);
        statement.bindString(2, nommarche);
        statement.bindString(3, paysMarche);
        statement.bindString(4, lati);
        statement.bindString(5, longi);
        statement.bindString(6, listunit);
        statement.bindString(7, listproduit);
        statement.bindString(8, type);
        statement.executeInsert();
    }

    //procédure d'insertion des données dans notre table unité
    public void insertUnite(String idUnite, String nomUnite, String paysUnite, String typeUnite) {
        SQLiteDatabase database = this.getWritableDatabase();
        // The idUnite value bound first is what getUnite matches on, separate from the first
        // column filled by NULL.
        String requette = "INSERT INTO UNITE VALUES (NULL, ?, ?, ?, ?)";
        SQLiteStatement statement = database.compileStatement(requette);
        statement.clearBindings();
        statement.bindString(1, idUnite);
        statement.bindString(2, nomUnite);
        statement.bindString(3, paysUnite);
        statement.bindString(4, typeUnite);
        statement.executeInsert();
    }

    //procédure d'insertion des données dans notre table produit
    public void insertProduit(String idProduit, String nomProduit, String produitType) {
        SQLiteDatabase database = this.getWritableDatabase();
        // getProduitcoll searches on idProduit, so the value bound first here is the key that
        // lookup uses.
        String requette = "INSERT INTO PRODUIT VALUES (NULL, ?, ?, ?)";
        SQLiteStatement statement = database.compileStatement(requette);
        statement.clearBindings();
        statement.bindString(1, idProduit);
        statement.bindString(2, nomProduit);
        statement.bindString(3, produitType);
        statement.executeInsert();
    }

    //procédure d'insertion des données dans notre table étalonnage
    public void insertEtalonnage(String idperiode, String idmarche, String idproduit, String idproduiths, String unite, String equivalencekg) {
        SQLiteDatabase database = this.getWritableDatabase();
        // idperiode and unite are the two values getEquivalence filters on. equivalencekg, the
        // sixth value, is stored as text like every other value bound here.
        String requette = "INSERT INTO ETALONNAGE VALUES (NULL, ?, ?, ?, ?, ?, ?)";
        SQLiteStatement statement = database.compileStatement(requette);
        statement.clearBindings();
        statement.bindString(1, idperiode);
        statement.bindString(2, idmarche);
        statement.bindString(3, idproduit);
        statement.bindString(4, idproduiths);
        statement.bindString(5, unite);
        statement.bindString(6, equivalencekg);
        statement.executeInsert();
    }

    //procédure d'insertion des données dans notre table type de produit
    public void insertProduitType(String idProduitType, String nomProduitType) {
        SQLiteDatabase database = this.getWritableDatabase();
        // This table and the six that follow take an identifier and a name after the NULL. The
        // table must have exactly three columns, or compileStatement fails because the value count
        // does not match.
        String requette = "INSERT INTO PRODUITTYPE VALUES (NULL, ?, ?)";
        SQLiteStatement statement = database.compileStatement(requette);
        statement.clearBindings();
        statement.bindString(1, idProduitType);
        statement.bindString(2, nomProduitType);
        statement.executeInsert();
    }

    //procédure d'insertion des données dans notre table type de marché
    public void insertMarcheType(String idmarchetype, String nommarcheType) {
        SQLiteDatabase database = this.getWritableDatabase();
        String requette = "INSERT INTO MARCHETYPE VALUES (NULL, ?, ?)";
        SQLiteStatement statement = database.compileStatement(requette);
        statement.clearBindings();
        statement.bindString(1, idmarchetype);
        statement.bindString(2, nommarcheType);
        statement.executeInsert();
    }

    //procédure d'insertion des données dans notre table périodicité
    public void insertPeriodicite(String idperiodicite, String nomperiodicite) {
        SQLiteDatabase database = this.getWritableDatabase();
        String requette = "INSERT INTO PERIODICITE VALUES (NULL, ?, ?)";
        SQLiteStatement statement = database.compileStatement(requette);
        statement.clearBindings();
        statement.bindString(1, idperiodicite);
        statement.bindString(2, nomperiodicite);
        statement.executeInsert();
    }
    //procédure d'insertion des données dans notre table périodicité enquêteur
    public void insertPeriodiciteEnqueteur(String idperioenqueteur, String nomperioenqueteur) {
        SQLiteDatabase database = this.getWritableDatabase();
        String requette = "INSERT INTO PERIODICITEENQUETEUR VALUES (NULL, ?, ?)";
        SQLiteStatement statement = database.compileStatement(requette);
        statement.clearBindings();
        statement.bindString(1, idperioenqueteur);
        statement.bindString(2, nomperioenqueteur);
        statement.executeInsert();
    }
    /**
     * Fills ASSOCIATION with NULL, the identifier and the name, in that order; a fourth column in
     * the table would make compileStatement fail.
     */
    public void insertAsso(String idasso, String nomasso) {
        SQLiteDatabase database = this.getWritableDatabase();
        String requette = "INSERT INTO ASSOCIATION VALUES (NULL, ?, ?)";
        SQLiteStatement statement = database.compileStatement(requette);
        statement.clearBindings();
        statement.bindString(1, idasso);
        statement.bindString(2, nomasso);
        statement.executeInsert();
    }
    /**
     * SPECIALITE rows are built the same way as ASSOCIATION rows: NULL, idspecia, nomspecia.
     */
    public void insertSpecia(String idspecia, String nomspecia) {
        SQLiteDatabase database = this.getWritableDatabase();
        String requette = "INSERT INTO SPECIALITE VALUES (NULL, ?, ?)";
        SQLiteStatement statement = database.compileStatement(requette);
        statement.clearBindings();
        statement.bindString(1, idspecia);
        statement.bindString(2, nomspecia);
        statement.executeInsert();
    }
    //procédure d'insertion des données dans notre table groupe
    public void insertGroupe(String idgroupe, String nomgroupe) {
        SQLiteDatabase database = this.getWritableDatabase();
        String requette = "INSERT INTO GROUPE VALUES (NULL, ?, ?)";
        SQLiteStatement statement = database.compileStatement(requette);
        statement.clearBindings();
        statement.bindString(1, idgroupe);
        statement.bindString(2, nomgroupe);
        statement.executeInsert();
    }

    //procédure d'insertion des données dans notre table collecte AML
    public void insertCollecteAml(String idProduit, String idMarket, String variete, String prix, String poid1, String poid2, String poid3, String contsac, String estimstock, String prov, String anim, String appro, String poidsEquivalent, String coordx, String coordy, String date) {
        SQLiteDatabase database = this.getWritableDatabase();
        // Unlike COLLECTEASN, COLLECTEAML takes no idUmls, idReleves or commentaire value. The
        // sixteen values after the NULL fix its column count at seventeen.
        String requette = "INSERT INTO COLLECTEAML VALUES (NULL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        SQLiteStatement statement = database.compileStatement(requette);
        statement.clearBindings();
        statement.bindString(1, idProduit);
        statement.bindString(2, idMarket);
        statement.bindString(3, variete);
        // Prices, weights and coordinates arrive as strings and are bound as text; this method
        // does no numeric check or conversion of its own.
        statement.bindString(4, prix);
        statement.bindString(5, poid1);
        statement.bindString(6, poid2);
        statement.bindString(7, poid3);
        statement.bindString(8, contsac);
        statement.bindString(9, estimstock);
        statement.bindString(10, prov);
        statement.bindString(11, anim);
        statement.bindString(12, appro);
        statement.bindString(13, poidsEquivalent);
        statement.bindString(14, coordx);
        statement.bindString(15, coordy);
        statement.bindString(16, date);
        statement.executeInsert();
    }

    //procédure d'insertion des données dans notre table collecte ASN
    public void insertCollecteAsn(String idProduit, String idUmls, String idMarket, String idReleves, String variete, String prix, String poid1, String poid2, String poid3, String contsac, String estimstock, String prov, String anim, String appro, String commentaire, String poidsEquivalent, String coordx, String coordy, String date) {
        SQLiteDatabase database = this.getWritableDatabase();
        // COLLECTEASN must have exactly 20 columns: the NULL, then these 19 values.
        String requette = "INSERT INTO COLLECTEASN VALUES (NULL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        SQLiteStatement statement = database.compileStatement(requette);
        statement.clearBindings();
        // Here commentaire comes before poidsEquivalent and the coordinates, while in COLLECTEA it
        // comes after them, so each bind order follows its own table's column order.
        statement.bindString(1, idProduit);
        statement.bindString(2, idUmls);
        statement.bindString(3, idMarket);
        statement.bindString(4, idReleves);
        statement.bindString(5, variete);
        statement.bindString(6, prix);
        statement.bindString(7, poid1);
        statement.bindString(8, poid2);
        statement.bindString(9, poid3);
        statement.bindString(10, contsac);
        statement.bindString(11, estimstock);
        statement.bindString(12, prov);
        statement.bindString(13, anim);
        statement.bindString(14, appro);
        statement.bindString(15, commentaire);
        statement.bindString(16, poidsEquivalent);
        statement.bindString(17, coordx);
        statement.bindString(18, coordy);
        statement.bindString(19, date);
        statement.executeInsert();
    }

    //procédure d'insertion des données dans notre table collecte A
    public void insertCollecteA(String idProduit, String idUmls, String idMarket, String idReleves, String variete, String prix, String poid1, String poid2, String poid3, String contsac, String varprix, String prov, String anim, String appro, String coordx, String coordy, String commentaire, String date) {
        SQLiteDatabase database = this.getWritableDatabase();
        // COLLECTEA must have exactly 19 columns: the NULL, then these 18 values.
        String requette = "INSERT INTO COLLECTEA VALUES (NULL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        SQLiteStatement statement = database.compileStatement(requette);
        statement.clearBindings();
        // varprix takes the eleventh slot, where COLLECTEASN has estimstock, and no
        // poidsEquivalent is bound, which brings the count to eighteen.
        statement.bindString(1, idProduit);
        statement.bindString(2, idUmls);
        statement.bindString(3, idMarket);
        statement.bindString(4, idReleves);
        statement.bindString(5, variete);
        statement.bindString(6, prix);
        statement.bindString(7, poid1);
        statement.bindString(8, poid2);
        statement.bindString(9, poid3);
        statement.bindString(10, contsac);
        statement.bindString(11, varprix);
        statement.bindString(12, prov);
        statement.bindString(13, anim);
        statement.bindString(14, appro);
        statement.bindString(15, coordx);
        statement.bindString(16, coordy);
        statement.bindString(17, commentaire);
        statement.bindString(18, date);
        statement.executeInsert();
    }

    //procédure d'insertion des données dans notre table collecte ANE
    public void insertCollecteANE(String idProduit, String idUmls, String idMarket, String idReleves, String variete, String prix, String poid1, String poid2, String poid3, String contsac, String varprix, String prov, String anim, String appro, String coordx, String coordy, String date) {
        SQLiteDatabase database = this.getWritableDatabase();
        // COLLECTEANE must have exactly 18 columns: the NULL, then these 17 values, with date last.
        String requette = "INSERT INTO COLLECTEANE VALUES (NULL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        SQLiteStatement statement = database.compileStatement(requette);
        statement.clearBindings();
        // Same bindings as insertCollecteA minus commentaire, so coordy at position 16 is followed
        // directly by date at 17.
        statement.bindString(1, idProduit);
        statement.bindString(2, idUmls);
        statement.bindString(3, idMarket);
        statement.bindString(4, idReleves);
        statement.bindString(5, variete);
        statement.bindString(6, prix);
        statement.bindString(7, poid1);
        statement.bindString(8, poid2);
        statement.bindString(9, poid3);
        statement.bindString(10, contsac);
        statement.bindString(11, varprix);
        statement.bindString(12, prov);
        statement.bindString(13, anim);
        statement.bindString(14, appro);
        statement.bindString(15, coordx);
        statement.bindString(16, coordy);
        statement.bindString(17, date);
        statement.executeInsert();
    }

    //procédure d'insertion des données dans notre table collecte AMR
    public void insertCollecteAMR(String idProduit, String idUmls, String idMarket, String idReleves, String variete, String prix, String poid1, String poid2, String poid3, String contsac, String varprix, String prov, String anim, String appro, String coordx, String coordy, String date) {
        SQLiteDatabase database = this.getWritableDatabase();
        // COLLECTEAMR must have exactly 18 columns: the NULL, then these 17 values, with date last.
        String requette = "INSERT INTO COLLECTEAMR VALUES (NULL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        SQLiteStatement statement = database.compileStatement(requette);
        statement.clearBindings();
        // Mirrors insertCollecteANE value for value and differs only in the target table,
        // COLLECTEAMR.
        statement.bindString(1, idProduit);
        statement.bindString(2, idUmls);
        statement.bindString(3, idMarket);
        statement.bindString(4, idReleves);
        statement.bindString(5, variete);
        statement.bindString(6, prix);
        statement.bindString(7, poid1);
        statement.bindString(8, poid2);
        statement.bindString(9, poid3);
        statement.bindString(10, contsac);
        statement.bindString(11, varprix);
        statement.bindString(12, prov);
        statement.bindString(13, anim);
        statement.bindString(14, appro);
        statement.bindString(15, coordx);
        statement.bindString(16, coordy);
        statement.bindString(17, date);
        statement.executeInsert();
    }

    //procédure de modification de l'opérateur
    public void updateDataOper(String user, String pwd, int idoper) {
        SQLiteDatabase database = this.getWritableDatabase();
        // Only login and password change. The password gets a new salt each time, so the stored
        // string differs even when pwd is unchanged.
        String requette = "UPDATE OPERATEUR SET login = ?, password = ? WHERE Id = ?";
        SQLiteStatement statement = database.compileStatement(requette);
        statement.bindString(1, user);
        statement.bindString(2, hacherMotDePasse(pwd));
        // The int id is bound as a double. SQLite compares numbers by value, so idoper 5 bound as
        // 5.0 still matches a row whose Id is the integer 5.
        statement.bindDouble(3, idoper);
        // execute discards the count of changed rows, so an Id with no matching row passes
        // silently.
        statement.execute();
        // Closing here ends the helper's open database; the next getWritableDatabase or
        // getReadableDatabase call opens a fresh one.
        database.close();
    }

    //procédure de modification de l'opérateur marche
    public void updateDataOper2(String user, String pwd, String code, String fonction, String nom,String groupe,String nationnalite, String numero, String naissance,String marche,String collecteur, String nbre, String colmarche, int idoper) {
        SQLiteDatabase database = this.getWritableDatabase();
        // Rewrites every OPERATEUR column except the first. Parameters 1 to 13 follow the SET list
        // in the same order as insertOperateur, and the id is bound fourteenth.
        String requette = "UPDATE OPERATEUR SET login = ?, password = ?, code = ?, fonction = ?, nom = ?,groupe = ?,nationnalite = ?, numero = ?, naissance = ?,marche = ?, collecteur = ?,nbre = ?, colmarche = ? WHERE Id = ?";
        SQLiteStatement statement = database.compileStatement(requette);
        statement.bindString(1, user);
        statement.bindString(2, hacherMotDePasse(pwd));
        statement.bindString(3, code);
        statement.bindString(4, fonction);
        statement.bindString(5, nom);
        statement.bindString(6, groupe);
        statement.bindString(7, nationnalite);
        statement.bindString(8, numero);
        statement.bindString(9, naissance);
        statement.bindString(10, marche);
        statement.bindString(11, collecteur);
        statement.bindString(12, nbre);
        statement.bindString(13, colmarche);
        statement.bindDouble(14, idoper);
        statement.execute();
        database.close();
    }

    //procédure de modification de l'opérateur marche
    public void updateDataOper3(String user, String pwd,String nom, int idoper) {
        SQLiteDatabase database = this.getWritableDatabase();
        // Touches login, password and nom only, leaving every other operator field as it was.
        String requette = "UPDATE OPERATEUR SET login = ?, password = ? ,nom = ? WHERE Id = ?";
        SQLiteStatement statement = database.compileStatement(requette);
        statement.bindString(1, user);
        statement.bindString(2, hacherMotDePasse(pwd));
        statement.bindString(3, nom);
        statement.bindDouble(4, idoper);
        statement.execute();
        database.close();
    }


    //procédure de suppression des données
    public void deletecollecteA(int idcoll) {
        SQLiteDatabase database = this.getWritableDatabase();
        // Removes only rows whose Id equals idcoll; a missing Id deletes nothing and raises no
        // error.
        String requette = "DELETE FROM COLLECTEA WHERE Id = ?";
        SQLiteStatement statement = database.compileStatement(requette);
        statement.clearBindings();
        statement.bindDouble(1, idcoll);
        statement.execute();
        database.close();
    }

    //procédure de suppression des données
    public void deletecollecteANE(int idcoll) {
        SQLiteDatabase database = this.getWritableDatabase();
        // Same Id-based delete, aimed at COLLECTEANE, with the id bound as a double.
        String requette = "DELETE FROM COLLECTEANE WHERE Id = ?";
        SQLiteStatement statement = database.compileStatement(requette);
        statement.clearBindings();
        statement.bindDouble(1, idcoll);
        statement.execute();
        database.close();
    }

    //procédure de suppression des données
    public void deletecollecteAMR(int idcoll) {
        SQLiteDatabase database = this.getWritableDatabase();
        // Same Id-based delete, aimed at COLLECTEAMR.
        String requette = "DELETE FROM COLLECTEAMR WHERE Id = ?";
        SQLiteStatement statement = database.compileStatement(requette);
        statement.clearBindings();
        statement.bindDouble(1, idcoll);
        statement.execute();
        database.close();
    }

    //procédure de suppression des données
    public void deletecollecteAml(int idcoll) {
        SQLiteDatabase database = this.getWritableDatabase();
        // Same Id-based delete, aimed at COLLECTEAML.
        String requette = "DELETE FROM COLLECTEAML WHERE Id = ?";
        SQLiteStatement statement = database.compileStatement(requette);
        statement.clearBindings();
        statement.bindDouble(1, idcoll);
        statement.execute();
        database.close();
    }

    //procédure de suppression des données
    public void deletecollecteAsn(int idcoll) {
        SQLiteDatabase database = this.getWritableDatabase();
        // Same Id-based delete, aimed at COLLECTEASN.
        String requette = "DELETE FROM COLLECTEASN WHERE Id = ?";
        SQLiteStatement statement = database.compileStatement(requette);
        statement.clearBindings();
        statement.bindDouble(1, idcoll);
        statement.execute();
        database.close();
    }

    //procédure de suppression d'un opérateur
    public void deleteOperateur(int idOper) {
        SQLiteDatabase database = this.getWritableDatabase();
        // Deletes the operator row by Id; this method reads no other table before deleting.
        String requette = "DELETE FROM OPERATEUR WHERE Id = ?";
        SQLiteStatement statement = database.compileStatement(requette);
        statement.clearBindings();
        statement.bindDouble(1, idOper);
        statement.execute();
        database.close();
    }


    //Fonction de récupération des données
    public Cursor getDataSelect(String requette) {
        // The query string runs as-is with no bound arguments. The returned cursor stays tied to
        // the open database, and the caller has to close it when done.
        SQLiteDatabase database = this.getReadableDatabase();
        return database.rawQuery(requette, null);
    }
    // Function de récuperation des données des marché
    public Cursor getMarche(String idm) {
        // idm is a String, so String.valueOf resolves to the Object overload. A null idm becomes
        // the text "null" and matches only a row holding that text, rather than throwing.
        String requette = "SELECT * FROM MARCHE WHERE idMarche = ?";
        SQLiteDatabase database = this.getReadableDatabase();
        return database.rawQuery(requette, new String[]{String.valueOf(idm)});
    }
     // Function de récuperation de l'équivalence
    public Cursor getEquivalence(String idp, String idu) {
        // The two literals join into one WHERE clause on idperiode and unite. The first argument
        // fills idperiode and the second fills unite, so swapping them changes which rows match.
        String requette = "SELECT * FROM ETALONNAGE WHERE idperiode = ?" + " AND unite = ?";
        SQLiteDatabase database = this.getReadableDatabase();
        return database.rawQuery(requette, new String[]{String.valueOf(idp), String.valueOf(idu)});
    }
    // Function de récuperation des données de l'unité
    public Cursor getUnite(String idu) {
        // Matches on the idUnite column given to insertUnite; an unknown idu yields an empty
        // cursor, not null.
        String requette = "SELECT * FROM UNITE WHERE idUnite = ?";
        SQLiteDatabase database = this.getReadableDatabase();
        return database.rawQuery(requette, new String[]{String.valueOf(idu)});
    }
    // Function de récuperation des donnée sur le produit collecte
    public Cursor getProduitcoll(String idprodcoll) {
        // Same single-key lookup on PRODUIT through idProduit; the cursor holds every column in
        // table order.
        String requette = "SELECT * FROM PRODUIT WHERE idProduit = ?";
        SQLiteDatabase database = this.getReadableDatabase();
        return database.rawQuery(requette, new String[]{String.valueOf(idprodcoll)});
    }
    //procédure de suppression d'une table
    public void viderTable(String nomTable) {
        // les apostrophes du nom sont doublées pour rester dans le littéral
        String requette = "DROP TABLE IF EXISTS '" + String.valueOf(nomTable).replace("'", "''") + "'";
        // The whole table goes, schema included, so queryCreationTable must run again before any
        // insert into it. For nomTable O'X the statement reads DROP TABLE IF EXISTS 'O''X'. A null
        // nomTable turns into the name null through String.valueOf.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(requette);
        db.close();
    }

    /**
     * Left empty, so the helper creates no table when the database file is first made; every table
     * comes from queryCreationTable.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Runs when the constructor's version exceeds the stored one. The old and new version
        // numbers are not read, so every upgrade drops the same tables with their data, and
        // because onCreate is empty nothing recreates them here.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS OPERATEUR");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS MARCHE");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS UNITE");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS PRODUIT");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS PRODUITTYPE");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS ETALONNAGE");

        // Collection tables are dropped alongside the reference tables, so rows collected in them
        // are lost on upgrade.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS COLLECTEA");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS COLLECTEASN");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS COLLECTEAML");


        // IF EXISTS lets each drop pass even when that table was never created on this device.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS MARCHETYPE");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS PERIODICITE");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS PERIODICITEENQUETEUR");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS ASSOCIATION");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS SPECIALITE");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS GROUPE");
    }
}
