/*
 * Shows a filtered list of users fetched from URL_FOR_DEVALIDE, with a read-only detail dialog for
 * each row. onCreateView passes the list view to DataRetriever, which maps each JSON object to a
 * Teacher. It keeps only rows that pass the association and country filter, then binds a
 * ListViewAdapter. The adapter fills row2_model rows and, on tap, shows name, nationality, phone,
 * e-mail and association in an alert_dialog_layout_oper dialog.
 */
package zenvotia.appenqueteviv;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllUserFragment extends Fragment {


    /**
     * Taken from the root view in onCreateView. The row click handler uses it to get its layout
     * inflater.
     */
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_all_user, container, false);
        context = rootView.getContext();
        ListView lv = (ListView) rootView.findViewById(R.id.listviewAlluser);
        new DataRetriever(context).retrieve(lv);
        return rootView;
    }

    /**
     * Fetches the user array once per call and binds it to the given list view when the response
     * arrives.
     */
    public class DataRetriever {

        private final Context c;
        private final String PHP_MYSQL_SITE_URL = maConfig.URL_FOR_DEVALIDE;
        private ListViewAdapter adapter;

        public DataRetriever(Context context) {
            c = context;
        }

        public void retrieve(final ListView liste) {

            final ArrayList<Teacher> teachers = new ArrayList<Teacher>();

            AndroidNetworking.get(PHP_MYSQL_SITE_URL)
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONArray(new JSONArrayRequestListener() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject jsonObject = response.getJSONObject(i);
                                    // ch5 is the phone, ch6 goes to sexe, ch7 to date_naiss and
                                    // ch10 to date_creation. Teacher takes them in the order name,
                                    // fonction, nat, dater, groupe, sexe, numpers, mail, datecr,
                                    // asso.
                                    String nom_prenom = jsonObject.getString("ch2");
                                    String fonction = jsonObject.getString("ch3");
                                    String nationalite = jsonObject.getString("ch4");
                                    String date_naiss = jsonObject.getString("ch7");
                                    String groupe = jsonObject.getString("ch11");
                                    String tel = jsonObject.getString("ch5");
                                    String sexe = jsonObject.getString("ch6");
                                    String email = jsonObject.getString("ch9");
                                    String date_creation = jsonObject.getString("ch10");
                                    String association = jsonObject.getString("ch12");
                                    // ch20 is read only for the country filter below and is not
                                    // stored in Teacher.
                                    String pays = jsonObject.getString("ch20");

                                    Teacher teacher = new Teacher(nom_prenom,fonction,nationalite,date_naiss,
                                            groupe,sexe,tel, email,date_creation,association );
                                    // codeAss is read from ch12, the same key already stored as
                                    // the association.
                                    String codeAss = jsonObject.getString("ch12");
                                    String char_1;
                                    // Holds the last character of the code, or an empty string
                                    // when the code is empty, so an empty code passes the P/B
                                    // test. A code ending in p gives "p", which equalsIgnoreCase
                                    // rejects just like P.
                                    char_1 = codeAss.isEmpty() ? "" : ""+codeAss.charAt(codeAss.length()-1);
                                    // skip association codes ending in P or B; keep own country unless group is SUT
                                    if (!char_1.equalsIgnoreCase("P") && !char_1.equalsIgnoreCase("B")) {

                                        // A row is kept when ch20 matches maConfig.NAT ignoring
                                        // case. When maConfig.GROUPE is SUT, every row that passed
                                        // the P/B test is kept.
                                        if (pays.equalsIgnoreCase(maConfig.NAT) || maConfig.GROUPE.equalsIgnoreCase("SUT")) {

                                            teachers.add(teacher);
                                        }

                                    }


                                }
                                // The adapter is built after the loop. One missing key stops parsing
                                // at that row; rows parsed before it are still shown.
                                adapter = new ListViewAdapter(c, teachers);
                                liste.setAdapter(adapter);
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                                adapter = new ListViewAdapter(c, teachers);
                                liste.setAdapter(adapter);
                            }
                        }

                        @Override
                        public void onError(ANError error) {

                            // Network failures are only printed and no adapter is set, so the list
                            // stays empty.
                            error.printStackTrace();
                        }
                    });
        }
    }
    /**
     * Renders each kept Teacher into a row2_model row with both blocks visible and opens a detail
     * dialog on tap.
     */
    public class ListViewAdapter extends BaseAdapter {

        Context c;
        ArrayList<Teacher> teachers;

        public ListViewAdapter(Context c, ArrayList<Teacher> teachers) {
            this.c = c;
            this.teachers = teachers;
        }

        @Override
        public int getCount() {
            return teachers.size();
        }

        @Override
        public Object getItem(int position) {
            return teachers.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A recycled convertView is reused and only refilled, so every field below is set
            // again for each position.
            if (convertView == null) {
                convertView = LayoutInflater.from(c)
                        .inflate(R.layout.row2_model, parent, false);
            }

            LinearLayout linear1 = (LinearLayout) convertView.findViewById(R.id.linearN1);
            LinearLayout linear2 = (LinearLayout) convertView.findViewById(R.id.linearN2);
            linear1.setVisibility(View.VISIBLE);
            linear2.setVisibility(View.VISIBLE);
            TextView tvTitle = (TextView) convertView.findViewById(R.id.nameTextViewalluser);
            TextView tvDes = (TextView) convertView.findViewById(R.id.descriptionTextViewalluser);
            TextView tvDes1 = (TextView) convertView.findViewById(R.id.descriptionTextView1alluser);
            TextView tvDes2 = (TextView) convertView.findViewById(R.id.descriptionTextView1alluser1);
            TextView tvDes3 = (TextView) convertView.findViewById(R.id.descriptionTextView1alluser2);



            TextView txt1 = (TextView) convertView.findViewById(R.id.textcollalluser);
            TextView txt2 = (TextView) convertView.findViewById(R.id.text1collalluser);
            TextView txt3 = (TextView) convertView.findViewById(R.id.text1collalluser1);
            TextView txt4 = (TextView) convertView.findViewById(R.id.text1collalluser2);


            txt1.setText(getString(R.string.pays_));
            // The group label gets its " : " separator appended here, while the other labels use
            // their strings as they are.
            txt2.setText(getString(R.string.groupe)+" : ");
            txt3.setText(getString(R.string.numero_));
            txt4.setText(getString(R.string.email_));

            final Teacher teacher = (Teacher) this.getItem(position);
            tvTitle.setText(teacher.getName());
            tvDes.setText(teacher.getNat());      //nationalite
            tvDes1.setText(teacher.getGroupe());  //group
            tvDes2.setText(teacher.getNumpers()); //numpers
            tvDes3.setText(teacher.getMail());
            // The listener is set again on every getView, so a recycled row opens the Teacher at
            // its current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The builder uses the adapter's context c and the inflater comes from the
                    // fragment's context field; both hold the root view's context from
                    // onCreateView.
                    final  AlertDialog.Builder alert = new AlertDialog.Builder(c);
                    LayoutInflater layoutInflaterAndroid = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View mView = layoutInflaterAndroid.inflate(R.layout.alert_dialog_layout_oper, null);

                    TextView etnom = (TextView) mView.findViewById(R.id.item1);
                    TextView etpays = (TextView) mView.findViewById(R.id.item2);
                    TextView ettele = (TextView) mView.findViewById(R.id.item3);
                    TextView etemail = (TextView) mView.findViewById(R.id.item4);
                    TextView etassoc = (TextView) mView.findViewById(R.id.item5);

                    etnom.setText(getString(R.string.nom_)+teacher.getName());
                    etpays.setText(getString(R.string.nationalite_)+teacher.getNat());
                    ettele.setText(getString(R.string.telephone_)+teacher.getNumpers());
                    etemail.setText(getString(R.string.email)+" : "+teacher.getMail());
                    // The association value is shown under the nom_du_sim label.
                    etassoc.setText(getString(R.string.nom_du_sim)+" : "+teacher.getAsso());





                    alert.setView(mView);

                    alert.setTitle(R.string.detail);

                    // The OK handler is empty, so tapping it only triggers the default dismissal
                    // of an AlertDialog button.
                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    AlertDialog dialog = alert.create();
                    dialog.show();
                }
            });

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
    /**
     * Holder for one user row. The list and dialog read name, nat, groupe, numpers, mail and asso.
     */
    class Teacher {

        private String name;
        private String fonction;
        private String nat;
        private String dater;
        private String groupe;
        private String sexe;
        private String numpers;
        private String mail;
        private String asso;
        private String datecr;

        public Teacher(String name, String fonction, String nat, String dater,
                       String groupe, String sexe, String numpers, String mail, String datecr, String asso) {
            this.name = name;
            this.fonction = fonction;
            this.nat = nat;
            this.dater = dater;
            this.groupe = groupe;
            this.sexe = sexe;
            this.numpers = numpers;
            this.mail = mail;
            this.datecr = datecr;
            this.asso = asso;
        }

        public String getName(){return name;}

        public String getFonction() {
            return fonction;
        }

        public String getNat() {
            return nat;
        }

        public String getDater() {return dater;}

        public String getGroupe() {return groupe;}

        public String getSexe() {
            return sexe;
        }

        public String getNumpers() {
            return numpers;
        }

        public String getMail() {
            return mail;
        }

        public String getDatecr() {
            return datecr;
        }

        public String getAsso() {
            return asso;
        }
    }
}
