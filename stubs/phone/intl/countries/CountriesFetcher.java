// Stand-in for the international phone input library's country fetcher (not served): the same
// country list as country.lib, looked up by ISO code.
package phone.intl.countries;

import android.content.Context;
import country.lib.model.Countries;
import country.lib.model.Country;
import java.util.ArrayList;

public final class CountriesFetcher {
    private CountriesFetcher() {
    }

    public static CountryList getCountries(Context context) {
        CountryList list = new CountryList();
        list.addAll(Countries.getAll(context));
        return list;
    }

    public static class CountryList extends ArrayList<Country> {
        /** Position of the country with that ISO code (any case), or -1. */
        public int indexOfIso(String iso) {
            for (int i = 0; i < size(); i++) {
                if (get(i).getIso().equalsIgnoreCase(iso)) {
                    return i;
                }
            }
            return -1;
        }
    }
}
