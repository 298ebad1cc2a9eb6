/*
 * Fills each label once, when the view is created, from the static maConfig values, so a change
 * made elsewhere, such as a new group saved by ChangeGroupeFragment, shows only when the view is
 * built again. Every label is a resource prefix followed by the raw value, so an empty value shows
 * the prefix alone.
 */
package zenvotia.appenqueteviv;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Profile of the logged-in user, read from maConfig; the photo is decoded from PROFIL as the
 * drawer header does.
 */
public class ProfilFragment extends Fragment {

    CircleImageView circleImageView;

    public ProfilFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profil, container, false);

        circleImageView = (CircleImageView) view.findViewById(R.id.profilPhoto);

        ((TextView) view.findViewById(R.id.profilNom)).setText(getString(R.string.nom_) + maConfig.NOMENQUE);
        ((TextView) view.findViewById(R.id.profilCode)).setText(getString(R.string.code_) + maConfig.CODEENQUE);
        ((TextView) view.findViewById(R.id.profilLogin)).setText(getString(R.string.login_) + maConfig.USERNAME);
        ((TextView) view.findViewById(R.id.profilFonction)).setText(getString(R.string.fonction) + " : " + maConfig.FONCTION);
        ((TextView) view.findViewById(R.id.profilGroupe)).setText(getString(R.string.groupe) + " : " + maConfig.GROUPE);
        ((TextView) view.findViewById(R.id.profilPays)).setText(getString(R.string.pays_) + maConfig.NAT);
        ((TextView) view.findViewById(R.id.profilNumero)).setText(getString(R.string.numero_) + maConfig.NUMERO);
        ((TextView) view.findViewById(R.id.profilNaissance)).setText(getString(R.string.date_naissance) + " : " + maConfig.NAISSANCE);
        // "M01oda::M02oda::" is shown as "M01 M02"
        ((TextView) view.findViewById(R.id.profilMarches)).setText(getString(R.string.march) + maConfig.MARCHES.replaceAll("oda::", " ").trim());

        // With an empty PROFIL the layout's own image stays.
        if (!maConfig.PROFIL.isEmpty()) {

            final byte[] decodedBytes = Base64.decode(maConfig.PROFIL, Base64.DEFAULT);
            // decodeByteArray returns null when the bytes are not a supported image, and
            // setImageBitmap(null) leaves the view without an image.
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
            circleImageView.setImageBitmap(bitmap);
        }

        return view;
    }
}
