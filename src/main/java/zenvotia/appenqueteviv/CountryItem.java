/*
 * Pairs a country name with the image resource id of its flag, which CountryAdapter reads to fill
 * each spinner row.
 */
package zenvotia.appenqueteviv;

public class CountryItem {

    private String mCountryname;
    private int mFlagImage;

    public CountryItem(String mCountryName, int mFlagImage) {
        this.mCountryname = mCountryName;
        this.mFlagImage = mFlagImage;
    }

    public String getmCountryname() {
        return mCountryname;
    }

    public void setmCountryname(String mCountryname) {
        this.mCountryname = mCountryname;
    }

    public int getmFlagImage() {
        return mFlagImage;
    }

    public void setmFlagImage(int mFlagImage) {
        this.mFlagImage = mFlagImage;
    }


}
