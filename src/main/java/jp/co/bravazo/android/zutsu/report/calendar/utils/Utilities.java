/*
 * Generates random placeholder entries for the calendar: random ints and strings feed
 * createFakeDataItem, and getFakeDataList collects one or more such items as GetDataFromYourModel.
 */
package jp.co.bravazo.android.zutsu.report.calendar.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import jp.co.bravazo.android.zutsu.report.calendar.model.MyDataItem;
import jp.co.bravazo.android.zutsu.report.calendar.model.interfaces.GetDataFromYourModel;
import jp.co.bravazo.android.zutsu.report.calendar.model.interfaces.IIcons;

public class Utilities {

    /**
     * Returns 0 to max - 1; max must be positive.
     */
    public static int getRandomInt(int max) {
        Random rand = new Random();
        return rand.nextInt(max);
    }

    public static String getRandomString(int lenght) {
        String returnString = "";

        String universe = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
        for (int index=0; index<lenght; index++)
            returnString += universe.charAt(getRandomInt(universe.length()));


        return returnString;
    }

    public static List<GetDataFromYourModel> getFakeDataList() {
        List<GetDataFromYourModel> returnList = new ArrayList<>();

        returnList.add(createFakeDataItem());
        // After the first item, each loop pass has a 9 in 10 chance of adding another, so the list
        // holds ten items on average.
        while (getRandomInt(10) > 0){
            returnList.add(createFakeDataItem());
        }
        return returnList;
    }

    public static MyDataItem createFakeDataItem() {
        IIcons.Pain pain = IIcons.Pain.values()[getRandomInt(5)];
        IIcons.Drug drug = IIcons.Drug.values()[getRandomInt(4)];
        // Half of the 100 possible draws are even, so about half the items have no drug.
        if (getRandomInt(100) % 2 == 0)
            drug = null;
        // Only indices 0 to 3 are drawn, so warning level 6 never appears here.
        IIcons.WarningIcon warning = IIcons.WarningIcon.values()[getRandomInt(4)];
        int weatherIndex = getRandomInt(4);
        IIcons.WeatherIcon weatherIcon = IIcons.WeatherIcon.getMapAtIndex[weatherIndex];

        // Odd weather indexes give getRandomInt(1), which is always 0, so the comment string is
        // empty; even ones give up to 249 characters.
        return new MyDataItem(getRandomInt(24) + "",
                getRandomInt(24) + "", getRandomInt(24) + "",
                getRandomInt(24) + "",
                getRandomString(getRandomInt(weatherIndex % 2 == 0 ? 250 : 1)),
                "wtfIsWeatherDetails", drug,
                pain, warning, weatherIcon);
    }
}
