// Stand-in for the country list library (not served): every region libphonenumber knows, named in
// the device's language and sorted by name, with its dialling code from libphonenumber.
package country.lib.model;

import android.content.Context;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class Countries {
    private Countries() {
    }

    public static List<Country> getAll(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        List<Country> countries = new ArrayList<>();
        for (String iso : util.getSupportedRegions()) {
            String name = new Locale("", iso).getDisplayCountry(locale);
            countries.add(new Country(name, iso, util.getCountryCodeForRegion(iso)));
        }
        Collator collator = Collator.getInstance(locale);
        countries.sort((a, b) -> collator.compare(a.getName(), b.getName()));
        return countries;
    }
}
