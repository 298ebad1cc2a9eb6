/*
 * Shows CountryItem entries, each a flag image with a country name, in both the closed spinner and
 * its drop-down. One shared method inflates spinner_pays_layout and binds the entry.
 */
package zenvotia.appenqueteviv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class CountryAdapter extends ArrayAdapter<CountryItem> {
    public CountryAdapter(Context context, ArrayList<CountryItem> countryList) {
        // The resource id passed here is 0 because initView inflates its own layout.
        super(context, 0, countryList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    private View initView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_pays_layout, parent, false);
        }

        ImageView imageViewFlag = (ImageView) convertView.findViewById(R.id.imageView);
        TextView txtCountryName = (TextView) convertView.findViewById(R.id.text_pays);
        CountryItem countryItem = getItem(position);
        // A null item leaves a recycled view showing its previous content.
        if(countryItem!=null){
            imageViewFlag.setImageResource(countryItem.getmFlagImage());
            txtCountryName.setText(countryItem.getmCountryname());
        }
        return convertView;
    }
}
