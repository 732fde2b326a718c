/*
 * Holds a fixed table of 64 places, each a Bengali name paired by index with a
 * "latitude,longitude" string, plus one optional user-defined place kept in the app's shared
 * preferences. The constructor fills both lists in parallel and appends the saved custom place as
 * entry 64 when both its name and coordinates are non-empty. The four user-city accessors all use
 * the same preferences file, so a city saved with the setters shows up in lists built by later
 * constructions, not in ones already built.
 */
package app.clock;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class DistrictData {
    /**
     * Parallel lists: the name at index i belongs to the coordinate string at the same index in
     * districtCoordinates, so inserting or removing an entry in one list needs the same change in
     * the other.
     */
    private ArrayList districtNames;
    private ArrayList districtCoordinates;
    /**
     * Kept to open shared preferences on every user-city read or write.
     */
    private Context context;

    public DistrictData(Context context){
        this.context = context;
        // Indexes 0 to 63 are added in order, so each add appends. Some names are written as
        // Unicode escapes, which the compiler turns into the same String values as typing the
        // characters directly.
        districtNames = new ArrayList();
        districtNames.add(0, "ঢাকা");
        districtNames.add(1, "ফরিদপুর");
        districtNames.add(2, "গাজীপুর");
        districtNames.add(3, "গোপালগঞ্জ");
        districtNames.add(4, "জামালপুর");
        districtNames.add(5, "কিশোরগঞ্জ");
        districtNames.add(6, "মাদারীপুর");
        districtNames.add(7, "মানিকগঞ্জ");
        districtNames.add(8, "মুন্সিগঞ্জ");
        districtNames.add(9, "\u09ae\u09df\u09ae\u09a8\u09b8\u09bf\u0982\u09b9");
        districtNames.add(10, "\u09a8\u09be\u09b0\u09be\u09df\u09be\u09a3\u0997\u099e\u09cd\u099c");
        districtNames.add(11, "নরসিংদী");
        districtNames.add(12, "নেত্রকোনা");
        districtNames.add(13, "\u09b0\u09be\u099c\u09ac\u09be\u09dc\u09bf");
        districtNames.add(14, "\u09b6\u09b0\u09c0\u09df\u09a4\u09aa\u09c1\u09b0");
        districtNames.add(15, "শেরপুর");
        districtNames.add(16, "টাঙ্গাইল");
        districtNames.add(17, "\u09ac\u0997\u09c1\u09dc\u09be");
        districtNames.add(18, "\u099c\u09df\u09aa\u09c1\u09b0\u09b9\u09be\u099f");
        districtNames.add(19, "নওগাঁ");
        districtNames.add(20, "নাটোর");
        districtNames.add(21, "নবাবগঞ্জ");
        districtNames.add(22, "পাবনা");
        districtNames.add(23, "রাজশাহী");
        districtNames.add(24, "সিরাজগঞ্জ");
        districtNames.add(25, "দিনাজপুর");
        districtNames.add(26, "গাইবান্ধা");
        districtNames.add(27, "\u0995\u09c1\u09dc\u09bf\u0997\u09cd\u09b0\u09be\u09ae");
        districtNames.add(28, "লালমনিরহাট");
        districtNames.add(29, "নীলফামারী");
        districtNames.add(30, "\u09aa\u099e\u09cd\u099a\u0997\u09dc");
        districtNames.add(31, "রংপুর");
        districtNames.add(32, "ঠাকুরগাঁও");
        districtNames.add(33, "বরগুনা");
        districtNames.add(34, "বরিশাল");
        districtNames.add(35, "ভোলা");
        districtNames.add(36, "ঝালকাঠি");
        districtNames.add(37, "\u09aa\u099f\u09c1\u09df\u09be\u0996\u09be\u09b2\u09c0");
        districtNames.add(38, "পিরোজপুর");
        districtNames.add(39, "বান্দরবান");
        districtNames.add(40, "\u09ac\u09cd\u09b0\u09be\u09b9\u09cd\u09ae\u09a3\u09ac\u09be\u09dc\u09bf\u09df\u09be");
        districtNames.add(41, "চাঁদপুর");
        districtNames.add(42, "চট্টগ্রাম");
        districtNames.add(43, "কুমিল্লা");
        districtNames.add(44, "কক্সবাজার");
        districtNames.add(45, "ফেনী");
        districtNames.add(46, "\u0996\u09be\u0997\u09dc\u09be\u099b\u09dc\u09bf");
        districtNames.add(47, "লক্ষ্মীপুর");
        districtNames.add(48, "\u09a8\u09cb\u09df\u09be\u0996\u09be\u09b2\u09c0");
        districtNames.add(49, "রাঙ্গামাটি");
        districtNames.add(50, "হবিগঞ্জ");
        districtNames.add(51, "মৌলভীবাজার");
        districtNames.add(52, "সুনামগঞ্জ");
        districtNames.add(53, "সিলেট");
        districtNames.add(54, "বাগেরহাট");
        districtNames.add(55, "\u099a\u09c1\u09df\u09be\u09a1\u09be\u0999\u09cd\u0997\u09be");
        districtNames.add(56, "যশোর");
        districtNames.add(57, "ঝিনাইদহ");
        districtNames.add(58, "খুলনা");
        districtNames.add(59, "\u0995\u09c1\u09b7\u09cd\u099f\u09bf\u09df\u09be");
        districtNames.add(60, "মাগুরা");
        districtNames.add(61, "মেহেরপুর");
        districtNames.add(62, "\u09a8\u09dc\u09be\u0987\u09b2");
        districtNames.add(63, "সাতক্ষীরা");

        // Each entry is one "lat,lon" string with no spaces, the format setUserCityLatLon
        // documents; nothing here parses them, so a consumer splits on the comma and converts both
        // parts itself.
        districtCoordinates = new ArrayList();
        districtCoordinates.add(0, "23.7115253,90.4111451");
        districtCoordinates.add(1, "23.6070822,89.8429406");
        districtCoordinates.add(2, "24.0022858,90.4264283");
        districtCoordinates.add(3, "23.0050857,89.8266059");
        districtCoordinates.add(4, "24.937533,89.937775");
        districtCoordinates.add(5, "24.444937,90.776575");
        districtCoordinates.add(6, "23.164102,90.1896805");
        districtCoordinates.add(7, "23.8302652,89.9744224");
        districtCoordinates.add(8, "23.5423878,90.5274081");
        districtCoordinates.add(9, "24.7484831,90.3966236");
        districtCoordinates.add(10, "23.63366,90.496482");
        districtCoordinates.add(11, "23.932233,90.71541");
        districtCoordinates.add(12, "24.870955,90.727887");
        districtCoordinates.add(13, "23.7574305,89.6444665");
        districtCoordinates.add(14, "23.2190408,90.3470475");
        districtCoordinates.add(15, "25.0204933,90.0152966");
        districtCoordinates.add(16, "24.2427146,89.9227506");
        districtCoordinates.add(17, "24.8465228,89.377755");
        districtCoordinates.add(18, "25.0676124,89.1002369");
        districtCoordinates.add(19, "24.8735873,88.7807751");
        districtCoordinates.add(20, "24.420556,89.000282");
        districtCoordinates.add(21, "24.5965034,88.2775122");
        districtCoordinates.add(22, "23.998524,89.233645");
        districtCoordinates.add(23, "24.3747995,88.6059702");
        districtCoordinates.add(24, "24.4533978,89.7006815");
        districtCoordinates.add(25, "25.6217061,88.6354504");
        districtCoordinates.add(26, "25.328751,89.528088");
        districtCoordinates.add(27, "25.805445,89.636174");
        districtCoordinates.add(28, "25.9216315,89.4497073");
        districtCoordinates.add(29, "25.931794,88.856006");
        districtCoordinates.add(30, "26.320689,88.5598468");
        districtCoordinates.add(31, "25.7558096,89.244462");
        districtCoordinates.add(32, "26.0336945,88.4616834");
        districtCoordinates.add(33, "22.1721658,89.8564703");
        districtCoordinates.add(34, "22.6953831,90.3538043");
        districtCoordinates.add(35, "22.685923,90.648179");
        districtCoordinates.add(36, "22.5645643,90.2057791");
        districtCoordinates.add(37, "22.3596316,90.3298712");
        districtCoordinates.add(38, "22.5112671,90.0269939");
        districtCoordinates.add(39, "22.1953275,92.2183773");
        districtCoordinates.add(40, "23.9570904,91.1119286");
        districtCoordinates.add(41, "23.2332585,90.6712912");
        districtCoordinates.add(42, "22.335109,91.834073");
        districtCoordinates.add(43, "23.4682747,91.1788135");
        districtCoordinates.add(44, "21.4508982,92.002902");
        districtCoordinates.add(45, "23.023231,91.3840844");
        districtCoordinates.add(46, "23.119285,91.984663");
        districtCoordinates.add(47, "22.942477,90.841184");
        districtCoordinates.add(48, "22.869563,91.099398");
        districtCoordinates.add(49, "22.8166362,92.2795719");
        districtCoordinates.add(50, "24.374945,91.41553");
        districtCoordinates.add(51, "24.482934,91.777417");
        districtCoordinates.add(52, "25.0658042,91.3950115");
        districtCoordinates.add(53, "24.8897956,91.8697894");
        districtCoordinates.add(54, "22.651568,89.785938");
        districtCoordinates.add(55, "23.6401961,88.841841");
        districtCoordinates.add(56, "23.082892,89.2107224");
        districtCoordinates.add(57, "23.5448176,89.1539213");
        districtCoordinates.add(58, "22.815774,89.568679");
        districtCoordinates.add(59, "23.901258,89.120482");
        districtCoordinates.add(60, "23.487337,89.419956");
        districtCoordinates.add(61, "23.762213,88.631821");
        districtCoordinates.add(62, "23.172534,89.512672");
        districtCoordinates.add(63, "22.3011783,89.1314256");

        // The custom place is added only when both preference values are non-empty, so the two
        // lists stay equal in length: 64 entries normally, 65 with a saved city. A saved name with
        // empty coordinates, or the reverse, adds nothing. Each getter opens preferences again, so
        // this condition and the two adds read preferences four times.
        if (!getUserCityName().isEmpty() && !getUserCityLatLon().isEmpty()) {
            districtNames.add(64, getUserCityName());
            districtCoordinates.add(64, getUserCityLatLon());
        }

    }

    /**
     * Returns the field itself, not a copy, so any change a caller makes is seen by every other
     * holder of this instance.
     */
    public ArrayList getDistrictNames(){
        return  districtNames;
    }
    public ArrayList getDistrictCoordinates(){
        return  districtCoordinates;
    }

    /**
     * returns latlon of user custom city, e.g 23.2332585,90.6712912
     * @return returns an empty string for no user set city
     */
    public String getUserCityLatLon() {
        // The contains check and the "" default agree, so a missing key and a stored empty string
        // both yield "", and the constructor treats either as no custom city.
        SharedPreferences settings = context.getSharedPreferences("BanglaClockSettings", Context.MODE_PRIVATE);
        if (settings.contains("UserCityLatLon")) {
            return settings.getString("UserCityLatLon", "");
        }
        return  "";
    }

    /**
     *
     * @return return an empty string for no user set city
     */
    public String getUserCityName() {
        // Same lookup as getUserCityLatLon but for the name key; an empty result keeps the
        // constructor from adding a custom entry.
        SharedPreferences settings = context.getSharedPreferences("BanglaClockSettings", Context.MODE_PRIVATE);
        if (settings.contains("UserCityName")) {
            return settings.getString("UserCityName", "");
        }
        return  "";
    }

    /**
     *
     * @param latlon Coordinate in format like 21.4508982,92.002902
     */
    public void setUserCityLatLon(String latlon){
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // a getUserCityLatLon call right after returns the new value. The string is stored as
        // given, with no format check, and an empty string makes later constructions skip the
        // custom city.
        SharedPreferences.Editor editor = context.getSharedPreferences("BanglaClockSettings", Context.MODE_PRIVATE).edit();
        editor.putString("UserCityLatLon",latlon);
        editor.apply();
    }

    /**
     * Set a string as city name if want to add a custom city
     * @param cityName City name that user want to set
     */
    public void setUserCityName(String cityName) {
        // Saving only the name is not enough: the custom entry is added only once the coordinates
        // are also non-empty, and only in instances created afterwards, since the lists are built
        // once in the constructor.
        SharedPreferences.Editor editor = context.getSharedPreferences("BanglaClockSettings", Context.MODE_PRIVATE).edit();
        editor.putString("UserCityName",cityName);
        editor.apply();
    }


}
