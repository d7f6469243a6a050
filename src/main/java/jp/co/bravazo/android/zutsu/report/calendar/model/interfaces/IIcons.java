/*
 * Maps the integer codes of calendar entries to drawable resource ids through nested enums for
 * pain level, medication, warning level and weather. The pain, drug and warning enums scan
 * values() for a matching iconIndex and fall back to a default constant, so an unknown code never
 * throws. The weather enum has no drawable and offers an array indexed by code instead. Each enum
 * reports its code through IconGetNames.
 */
package jp.co.bravazo.android.zutsu.report.calendar.model.interfaces;

import java.util.Arrays;

import jp.co.bravazo.android.zutsu.R;

public interface IIcons {
    public enum Pain implements IconGetNames {
        /**
         * NO_DATA and HEALTHY share one drawable, so a missing code and code 1 show the same icon.
         */
        NO_DATA(0, R.drawable.inp_icon_pain1_1),
        HEALTHY(1, R.drawable.inp_icon_pain1_1),
        SOME_PAIN(2, R.drawable.inp_icon_pain2_1),
        PAIN(3, R.drawable.inp_icon_pain3_1),
        PAINFUL(4, R.drawable.inp_icon_pain4_1);

        private final int iconIndex;
        private final int resId;

        Pain(int iconIndex, int resId) {
            this.iconIndex = iconIndex;
            this.resId = resId;
        }

        /**
         * Linear search: 3 returns PAIN's drawable, while 9 matches nothing and returns NO_DATA's.
         */
        public static int getIconImageResource(int selected_index) {
            return Arrays.stream(Pain.values()).filter(pain -> pain.iconIndex == selected_index).findFirst().orElse(NO_DATA).resId;
        }

        @Override
        public int getIconValue() {
            return iconIndex;
        }

        public int getResId() {
            return resId;
        }
    }

    public enum Drug implements IconGetNames {
        /**
         * NO_DATA and NONE share a drawable, so an unknown code looks like code 1.
         */
        NO_DATA(0, R.drawable.inp_icon_drug_nein_1),
        NONE(1, R.drawable.inp_icon_drug_nein_1),
        PILL(2, R.drawable.inp_icon_drug_otc_1),
        PRESCRIPTION(3, R.drawable.inp_icon_drug_pre_1),
        MULTI(4, R.drawable.inp_icon_drug_multi);

        private final int iconIndex;
        private final int resId;


        Drug(int iconIndex, int resId) {
            this.iconIndex = iconIndex;
            this.resId = resId;
        }

        public static int getIconImageResource(int selected_index) {
            return Arrays.stream(Drug.values()).filter(drug -> drug.iconIndex == selected_index).findFirst().orElse(NO_DATA).resId;
        }

        @Override
        public int getIconValue() {
            return iconIndex;
        }

        public int getResId() {
            return resId;
        }
    }

    public enum WarningIcon implements IconGetNames {
        /**
         * Level 1 carries resource id 0 instead of a drawable, and there is no level 5: code 6
         * maps to the cal_cell_warning_5 drawable.
         */
        WARNING_LEVEL_1(1,0),
        WARNING_LEVEL_2(2,R.drawable.cal_cell_warning_2),
        WARNING_LEVEL_3(3,R.drawable.cal_cell_warning_3),
        WARNING_LEVEL_4(4,R.drawable.cal_cell_warning_4),
        WARNING_LEVEL_6(6,R.drawable.cal_cell_warning_5),
        ;

        final private int iconIndex;
        private final int resId;

        WarningIcon(int iconIndex, int resId) {
            this.iconIndex = iconIndex;
            this.resId = resId;
        }

        public static int getIconImageResource(int selected_index) {
            // Unmatched codes such as 0 or 5 fall back to WARNING_LEVEL_1 and so return 0.
            return Arrays.stream(WarningIcon.values()).filter(icon -> icon.iconIndex == selected_index).findFirst().orElse(WARNING_LEVEL_1).resId;
        }

        @Override
        public int getIconValue() {
            return iconIndex;
        }
    }

    public enum WeatherIcon implements IconGetNames {
        SUNNY(1),
        RAINY(2),
        CLOUDY(3),
        SNOW(4);

        final int iconIndex;

        WeatherIcon(int iconIndex) {
            this.iconIndex = iconIndex;
        }

        /**
         * Position i holds the constant whose iconIndex is i for 1 to 4, and position 0 also holds
         * SUNNY; any code outside 0 to 4 throws ArrayIndexOutOfBoundsException.
         */
        public static final WeatherIcon[] getMapAtIndex = {
                SUNNY,
                SUNNY,
                RAINY,
                CLOUDY,
                SNOW
        };

        @Override
        public int getIconValue() {
            return iconIndex;
        }
    }

    void setImage(Pain selected_pain, Drug selected_drug);
}
