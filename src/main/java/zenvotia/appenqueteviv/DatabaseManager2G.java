package zenvotia.appenqueteviv;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

/**
 * Every method opens the database through the helper, which caches it, so all calls share one
 * connection until a close. Inserts leave it open. Updates, deletes and viderTable close it, and
 * the next call opens it again.
 */
public class DatabaseManager2G extends SQLiteOpenHelper {
    /**
     * The version passed here decides whether onUpgrade runs when the file is opened.
     */
    public DatabaseManager2G(Context contexte, String nom, SQLiteDatabase.CursorFactory cursor, int version) {
        super(contexte, nom, cursor, version);
    }

    //exécution de requête de création de nos tables
    public void queryCreationTable(String requette) {
        // The text runs as given, with no bound arguments. execSQL runs a single statement and
        // throws SQLException if it fails.
        SQLiteDatabase database = this.getWritableDatabase();
        database.execSQL(requette);
    }

    //procédure d'insertion des données dans notre table opérateur
    public void insertOperateur(String login, String password, String collecteur, String groupe, String nationnalite, String marche, String nbre, String colmarche, String marchehabituel,
                                String marcheresidentuel, String unite, String unitertm, String avatar) {
        SQLiteDatabase database = this.getWritableDatabase();
        // There is no column list, so OPERATEUR must have exactly 14 columns in this order: the
        // NULL first, then the 13 bound values. Any other count makes the insert throw. A null
        // argument to bindString throws instead of storing NULL.
        String requette = "INSERT INTO OPERATEUR VALUES (NULL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        SQLiteStatement statement = database.compileStatement(requette);
        statement.clearBindings();
        statement.bindString(1, login);
        statement.bindString(2, password);
        statement.bindString(3, collecteur);
        statement.bindString(4, groupe);
        statement.bindString(5, nationnalite);
        statement.bindString(6, marche);
        statement.bindString(7, nbre);
        statement.bindString(8, colmarche);
        statement.bindString(9, marchehabituel);
        statement.bindString(10, marcheresidentuel);
        statement.bindString(11, unite);
        statement.bindString(12, unitertm);
        statement.bindString(13, avatar);
        statement.executeInsert();
    }

    //procédure d'insertion des données dans notre table marché
    public void insertMarche(String nommarche, String commune, String qprioritaire, String mairie, String tmairie, String nbrebouti, String descriptif, String dossierfin) {
        SQLiteDatabase database = this.getWritableDatabase();
        // MARCHE must have exactly 9 columns: the NULL, then these 8 values in this order.
        String requette = "INSERT INTO MARCHE VALUES (NULL, ?, ?, ?, ?, ?, ?, ?, ?)";
        SQLiteStatement statement = database.compileStatement(requette);
        statement.clearBindings();
        statement.bindString(1, nommarche);
        statement.bindString(2, commune);
        statement.bindString(3, qprioritaire);
        statement.bindString(4, mairie);
        statement.bindString(5, tmairie);
        statement.bindString(6, nbrebouti);
        statement.bindString(7, descriptif);
        statement.bindString(8, dossierfin);
        statement.executeInsert();
    }

    //procédure d'insertion des données dans notre table unité
    public void insertUnite(String Nom, String Mesure, String Equivalence, String MontEquiv) {
        SQLiteDatabase database = this.getWritableDatabase();
        // UNITE must have exactly 5 columns: the NULL, then these 4 values.
        String requette = "INSERT INTO UNITE VALUES (NULL, ?, ?, ?, ?)";
        SQLiteStatement statement = database.compileStatement(requette);
        statement.clearBindings();
        statement.bindString(1, Nom);
        statement.bindString(2, Mesure);
        statement.bindString(3, Equivalence);
        statement.bindString(4, MontEquiv);
        statement.executeInsert();
    }

    //procédure d'insertion des données dans notre table produit
    public void insertProduit(String Categorie, String nom, String type) {
        SQLiteDatabase database = this.getWritableDatabase();
        // PRODUIT must have exactly 4 columns: the NULL, then these 3 values.
        String requette = "INSERT INTO PRODUIT VALUES (NULL, ?, ?, ?)";
        SQLiteStatement statement = database.compileStatement(requette);
        statement.clearBindings();
        statement.bindString(1, Categorie);
        statement.bindString(2, nom);
        statement.bindString(3, type);
        statement.executeInsert();
    }

    //procédure d'insertion des données dans notre table étalonnage
    public void insertEtalonnage(String periodicite, String operateur, String marche, String produit, String unite, String valeur) {
        SQLiteDatabase database = this.getWritableDatabase();
        // ETALONNAGE must have exactly 7 columns: the NULL, then these 6 values. getEquivalence
        // reads the columns idperiode and unite from it.
        String requette = "INSERT INTO ETALONNAGE VALUES (NULL, ?, ?, ?, ?, ?, ?)";
        SQLiteStatement statement = database.compileStatement(requette);
        statement.clearBindings();
        statement.bindString(1, periodicite);
        statement.bindString(2, operateur);
        statement.bindString(3, marche);
        statement.bindString(4, produit);
        statement.bindString(5, unite);
        statement.bindString(6, valeur);
        statement.executeInsert();
    }

    //procédure d'insertion des données dans notre table type de produit
    public void insertProduitType(String produit, String type) {
        SQLiteDatabase database = this.getWritableDatabase();
        // Each two-value insert, including this one, needs a table of exactly 3 columns: the NULL,
        // then the two values in order.
        String requette = "INSERT INTO PRODUITTYPE VALUES (NULL, ?, ?)";
        SQLiteStatement statement = database.compileStatement(requette);
        statement.clearBindings();
        statement.bindString(1, produit);
        statement.bindString(2, type);
        statement.executeInsert();
    }

    //procédure d'insertion des données dans notre table type de marché
    public void insertMarcheType(String marche, String type) {
        SQLiteDatabase database = this.getWritableDatabase();
        String requette = "INSERT INTO MARCHETYPE VALUES (NULL, ?, ?)";
        SQLiteStatement statement = database.compileStatement(requette);
        statement.clearBindings();
        statement.bindString(1, marche);
        statement.bindString(2, type);
        statement.executeInsert();
    }

    //procédure d'insertion des données dans notre table périodicité
    public void insertPeriodicite(String nom, String debut) {
        SQLiteDatabase database = this.getWritableDatabase();
        String requette = "INSERT INTO PERIODICITE VALUES (NULL, ?, ?)";
        SQLiteStatement statement = database.compileStatement(requette);
        statement.clearBindings();
        statement.bindString(1, nom);
        statement.bindString(2, debut);
        statement.executeInsert();
    }
    //procédure d'insertion des données dans notre table périodicité enquêteur
    public void insertPeriodiciteEnqueteur(String operateur, String periodicite) {
        SQLiteDatabase database = this.getWritableDatabase();
        String requette = "INSERT INTO PERIODICITEENQUETEUR VALUES (NULL, ?, ?)";
        SQLiteStatement statement = database.compileStatement(requette);
        statement.clearBindings();
        statement.bindString(1, operateur);
        statement.bindString(2, periodicite);
        statement.executeInsert();
    }
    /**
     * ASSOCIATION takes two values after the NULL, in the same shape as PERIODICITE.
     */
    public void insertAsso(String nom, String debut) {
        SQLiteDatabase database = this.getWritableDatabase();
        String requette = "INSERT INTO ASSOCIATION VALUES (NULL, ?, ?)";
        SQLiteStatement statement = database.compileStatement(requette);
        statement.clearBindings();
        statement.bindString(1, nom);
        statement.bindString(2, debut);
        statement.executeInsert();
    }
    /**
     * SPECIALITE takes two values after the NULL, in the same shape as PERIODICITE.
     */
    public void insertSpecia(String nom, String debut) {
        SQLiteDatabase database = this.getWritableDatabase();
        String requette = "INSERT INTO SPECIALITE VALUES (NULL, ?, ?)";
        SQLiteStatement statement = database.compileStatement(requette);
        statement.clearBindings();
        statement.bindString(1, nom);
        statement.bindString(2, debut);
        statement.executeInsert();
    }
    //procédure d'insertion des données dans notre table groupe
    public void insertGroupe(String nom, String nmbre) {
        SQLiteDatabase database = this.getWritableDatabase();
        String requette = "INSERT INTO GROUPE VALUES (NULL, ?, ?)";
        SQLiteStatement statement = database.compileStatement(requette);
        statement.clearBindings();
        statement.bindString(1, nom);
        statement.bindString(2, nmbre);
        statement.executeInsert();
    }

    //procédure d'insertion des données dans notre table collecte AML
    public void insertCollecteAml(String login, String mois, String marche, String marcheType, String produit, String produitType, String unite, String quantite, String prix, String proporigin, String origin, String qualite, String date, String heure, String jourOuv, String motifJ) {
        SQLiteDatabase database = this.getWritableDatabase();
        // COLLECTEAML must have exactly 17 columns: the NULL, then these 16 values in parameter
        // order.
        String requette = "INSERT INTO COLLECTEAML VALUES (NULL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        SQLiteStatement statement = database.compileStatement(requette);
        statement.clearBindings();
        statement.bindString(1, login);
        statement.bindString(2, mois);
        statement.bindString(3, marche);
        statement.bindString(4, marcheType);
        statement.bindString(5, produit);
        statement.bindString(6, produitType);
        statement.bindString(7, unite);
        statement.bindString(8, quantite);
        statement.bindString(9, prix);
        statement.bindString(10, proporigin);
        statement.bindString(11, origin);
        statement.bindString(12, qualite);
        statement.bindString(13, date);
        statement.bindString(14, heure);
        statement.bindString(15, jourOuv);
        statement.bindString(16, motifJ);
        statement.executeInsert();
    }

    //procédure d'insertion des données dans notre table collecte ASN
    public void insertCollecteAsn(String login, String mois, String pays, String region, String commune, String village, String nomTransport, String marche, String produit, String quantite, String prix, String prixTotal, String unite, String produitmesure, String date, String heure, String jourOuv, String motifJ, String coutTransport) {
        SQLiteDatabase database = this.getWritableDatabase();
        // COLLECTEASN must have exactly 20 columns: the NULL, then these 19 values. The order
        // differs from the parameter names here: prix comes before prixTotal, then unite.
        String requette = "INSERT INTO COLLECTEASN VALUES (NULL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        SQLiteStatement statement = database.compileStatement(requette);
        statement.clearBindings();
        statement.bindString(1, login);
        statement.bindString(2, mois);
        statement.bindString(3, pays);
        statement.bindString(4, region);
        statement.bindString(5, commune);
        statement.bindString(6, village);
        statement.bindString(7, nomTransport);
        statement.bindString(8, marche);
        statement.bindString(9, produit);
        statement.bindString(10, quantite);
        statement.bindString(11, prix);
        statement.bindString(12, prixTotal);
        statement.bindString(13, unite);
        statement.bindString(14, produitmesure);
        statement.bindString(15, date);
        statement.bindString(16, heure);
        statement.bindString(17, jourOuv);
        statement.bindString(18, motifJ);
        statement.bindString(19, coutTransport);
        statement.executeInsert();
    }

    //procédure d'insertion des données dans notre table collecte A
    public void insertCollecteA(String login, String mois, String marche, String marcheType, String produit, String produitType, String unite, String quantite, String prix, String proporigin, String origin, String qualite, String date, String heure, String jourOuv, String motifJ, String count, String prixTotal) {
        SQLiteDatabase database = this.getWritableDatabase();
        // COLLECTEA takes the same 16 values as COLLECTEAML plus count and prixTotal, so it needs
        // 19 columns.
        String requette = "INSERT INTO COLLECTEA VALUES (NULL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        SQLiteStatement statement = database.compileStatement(requette);
        statement.clearBindings();
        statement.bindString(1, login);
        statement.bindString(2, mois);
        statement.bindString(3, marche);
        statement.bindString(4, marcheType);
        statement.bindString(5, produit);
        statement.bindString(6, produitType);
        statement.bindString(7, unite);
        statement.bindString(8, quantite);
        statement.bindString(9, prix);
        statement.bindString(10, proporigin);
        statement.bindString(11, origin);
        statement.bindString(12, qualite);
        statement.bindString(13, date);
        statement.bindString(14, heure);
        statement.bindString(15, jourOuv);
        statement.bindString(16, motifJ);
        statement.bindString(17, count);
        statement.bindString(18, prixTotal);
        statement.executeInsert();
    }

    //procédure d'insertion des données dans notre table collecte ANE
    public void insertCollecteANE(String login, String mois, String pays, String region, String commune, String village, String nomtrans, String marche, String produit, String quantite, String unite, String produitmesure, String date, String heure, String jourOuv, String motifJ, String prixTotal) {
        SQLiteDatabase database = this.getWritableDatabase();
        // COLLECTEANE must have exactly 18 columns: the NULL, then these 17 values, with prixTotal
        // last.
        String requette = "INSERT INTO COLLECTEANE VALUES (NULL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        SQLiteStatement statement = database.compileStatement(requette);
        statement.clearBindings();
        statement.bindString(1, login);
        statement.bindString(2, mois);
        statement.bindString(3, pays);
        statement.bindString(4, region);
        statement.bindString(5, commune);
        statement.bindString(6, village);
        statement.bindString(7, nomtrans);
        statement.bindString(8, marche);
        statement.bindString(9, produit);
        statement.bindString(10, quantite);
        statement.bindString(11, unite);
        statement.bindString(12, produitmesure);
        statement.bindString(13, date);
        statement.bindString(14, heure);
        statement.bindString(15, jourOuv);
        statement.bindString(16, motifJ);
        statement.bindString(17, prixTotal);
        statement.executeInsert();
    }

    //procédure d'insertion des données dans notre table collecte AMR
    public void insertCollecteAMR(String login, String mois, String marche, String dossier, String produit, String quantite, String unite, String prix, String prixTotal, String specialite, String origine, String association, String genre, String partage, String date, String heure, String enquete) {
        SQLiteDatabase database = this.getWritableDatabase();
        // COLLECTEAMR must have exactly 18 columns: the NULL, then these 17 values, with enquete
        // last.
        String requette = "INSERT INTO COLLECTEAMR VALUES (NULL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        SQLiteStatement statement = database.compileStatement(requette);
        statement.clearBindings();
        statement.bindString(1, login);
        statement.bindString(2, mois);
        statement.bindString(3, marche);
        statement.bindString(4, dossier);
        statement.bindString(5, produit);
        statement.bindString(6, quantite);
        statement.bindString(7, unite);
        statement.bindString(8, prix);
        statement.bindString(9, prixTotal);
        statement.bindString(10, specialite);
        statement.bindString(11, origine);
        statement.bindString(12, association);
        statement.bindString(13, genre);
        statement.bindString(14, partage);
        statement.bindString(15, date);
        statement.bindString(16, heure);
        statement.bindString(17, enquete);
        statement.executeInsert();
    }

    //procédure de modification de l'opérateur
    public void updateDataOper(String user, String pwd, int idoper) {
        SQLiteDatabase database = this.getWritableDatabase();
        String requette = "UPDATE OPERATEUR SET login = ?, password = ? WHERE Id = ?";
        SQLiteStatement statement = database.compileStatement(requette);
        statement.bindString(1, user);
        statement.bindString(2, pwd);
        statement.bindDouble(3, idoper);
        statement.execute();
        // This closes the shared database. A later getWritableDatabase or getReadableDatabase call
        // reopens it.
        database.close();
    }

    //procédure de modification de l'opérateur marche
    public void updateDataOper2(String user, String pwd,String marche,String collecteur,String produit,String unite, String heure, String date, int idoper) {
        SQLiteDatabase database = this.getWritableDatabase();
        // Values bind by position in the SET list, not by parameter name. The third argument goes
        // to groupe, the fourth to nationnalite, the fifth to marche, and so on, with idoper last
        // for Id.
        String requette = "UPDATE OPERATEUR SET login = ?, password = ?,groupe = ?,nationnalite = ?,marche = ?, collecteur = ?,nbre = ?, colmarche = ? WHERE Id = ?";
        SQLiteStatement statement = database.compileStatement(requette);
        statement.bindString(1, user);
        statement.bindString(2, pwd);
        statement.bindString(3, marche);
        statement.bindString(4, collecteur);
        statement.bindString(5, produit);
        statement.bindString(6, unite);
        statement.bindString(7, heure);
        statement.bindString(8, date);
        statement.bindDouble(9, idoper);
        statement.execute();
        database.close();
    }

    //procédure de modification de l'opérateur marche
    public void updateDataOper3(String user, String pwd,String nom, int idoper) {
        SQLiteDatabase database = this.getWritableDatabase();
        // This needs a nom column in OPERATEUR. The statement fails to compile if that column does
        // not exist.
        String requette = "UPDATE OPERATEUR SET login = ?, password = ? ,nom = ? WHERE Id = ?";
        SQLiteStatement statement = database.compileStatement(requette);
        statement.bindString(1, user);
        statement.bindString(2, pwd);
        statement.bindString(3, nom);
        statement.bindDouble(4, idoper);
        statement.execute();
        database.close();
    }


    //procédure de suppression des données
    public void deletecollecteA(int idcoll) {
        SQLiteDatabase database = this.getWritableDatabase();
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
        String requette = "DELETE FROM OPERATEUR WHERE Id = ?";
        SQLiteStatement statement = database.compileStatement(requette);
        statement.clearBindings();
        statement.bindDouble(1, idOper);
        statement.execute();
        database.close();
    }


    //Fonction de récupération des données
    public Cursor getDataSelect(String requette) {
        SQLiteDatabase database = this.getReadableDatabase();
        return database.rawQuery(requette, null);
    }
    // Function de récuperation des données des marché
    public Cursor getMarche(String idm) {
        String requette = "SELECT * FROM MARCHE WHERE idMarche = ?";
        SQLiteDatabase database = this.getReadableDatabase();
        // String.valueOf turns a null id into the text null rather than SQL NULL, so the query
        // compares against that text.
        return database.rawQuery(requette, new String[]{String.valueOf(idm)});
    }
     // Function de récuperation de l'équivalence
    public Cursor getEquivalence(String idp, String idu) {
        // A row must match both the period and the unit. The cursor may hold zero, one or several
        // rows.
        String requette = "SELECT * FROM ETALONNAGE WHERE idperiode = ?" + " AND unite = ?";
        SQLiteDatabase database = this.getReadableDatabase();
        return database.rawQuery(requette, new String[]{String.valueOf(idp), String.valueOf(idu)});
    }
    // Function de récuperation des données de l'unité
    public Cursor getUnite(String idu) {
        String requette = "SELECT * FROM UNITE WHERE idUnite = ?";
        SQLiteDatabase database = this.getReadableDatabase();
        return database.rawQuery(requette, new String[]{String.valueOf(idu)});
    }
    // Function de récuperation des donnée sur le produit collecte
    public Cursor getProduitcoll(String idprodcoll) {
        String requette = "SELECT * FROM PRODUIT WHERE idProduit = ?";
        SQLiteDatabase database = this.getReadableDatabase();
        return database.rawQuery(requette, new String[]{String.valueOf(idprodcoll)});
    }
    //procédure de suppression d'une table
    public void viderTable(String nomTable) {
        // les apostrophes du nom sont doublées pour rester dans le littéral
        String requette = "DROP TABLE IF EXISTS '" + String.valueOf(nomTable).replace("'", "''") + "'";
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(requette);
        db.close();
    }

    /**
     * This creates nothing, so on a new database file no table exists until creation SQL has run,
     * for example through queryCreationTable.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    /**
     * This runs when the version given to the constructor is above the one stored in the file. It
     * only drops tables and creates none, so after an upgrade each table listed here is gone, rows
     * included, until its creation SQL runs again. Tables not listed here, such as COLLECTEANE and
     * COLLECTEAMR, keep their rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS OPERATEUR");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS MARCHE");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS UNITE");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS PRODUIT");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS PRODUITTYPE");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS ETALONNAGE");

        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS COLLECTEA");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS COLLECTEASN");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS COLLECTEAML");


        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS MARCHETYPE");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS PERIODICITE");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS PERIODICITEENQUETEUR");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS ASSOCIATION");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS SPECIALITE");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS GROUPE");
    }
}
