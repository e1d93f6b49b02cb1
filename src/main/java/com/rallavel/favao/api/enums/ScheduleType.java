/*
 * Defines a fixed set of meal schedule types, each pairing a string code with a description read
 * from app resources. Each instance registers itself in a shared, insertion-ordered map as it is
 * built, so lookup by code and the ordered list both rely on that registry.
 */
package com.rallavel.favao.api.enums;

import com.rallavel.favao.Favao;
import com.rallavel.favao.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class ScheduleType {
    public class Codes {
        public static final String METABOLIC_BOOSTER = "1";
        public static final String BREAKFAST = "2";
        public static final String POWER_SNACK = "3";
        public static final String LUNCH = "4";
        public static final String ENERGY_SNACK = "5";
        public static final String DINNER = "6";
    }

    public static ScheduleType MetabolicBooster = new ScheduleType(Codes.METABOLIC_BOOSTER, R.string.metabolic_booster);
    public static ScheduleType Breakfast = new ScheduleType(Codes.BREAKFAST, R.string.breakfast);
    public static ScheduleType PowerSnack = new ScheduleType(Codes.POWER_SNACK, R.string.power_snack);
    public static ScheduleType Lunch = new ScheduleType(Codes.LUNCH, R.string.lunch);
    public static ScheduleType EnergySnack = new ScheduleType(Codes.ENERGY_SNACK, R.string.energy_snack);
    public static ScheduleType Dinner = new ScheduleType(Codes.DINNER, R.string.dinner);

    /**
     * Left without an initializer on purpose: static initializers run top to bottom, so an
     * initializer here would run after the six instances above and replace the map they filled.
     */
    private static Map<String, ScheduleType> _map;
    private String _code;
    private String _description;

    public String getCode() { return _code; }
    public String getDescription() { return _description; }

    private ScheduleType(String aCode, int aDescriptionCode) {
        this._code = aCode;
        // The description is resolved once, when the class loads, and the stored text does not
        // change afterwards.
        this._description = Favao.getContext().getResources().getString(aDescriptionCode);
        if (_map == null) _map = new LinkedHashMap<>();
        // If a code is repeated, the first instance registered keeps the code.
        if (!_map.containsKey(aCode)){
            _map.put(aCode, this);
        }
    }

    /**
     * Returns null for any code other than "1" to "6".
     */
    public static ScheduleType lookup(String aCode){
        return _map.get(aCode);
    }

    /**
     * Builds a new list in registration order, from MetabolicBooster to Dinner, so callers can
     * change it without touching the map.
     */
    public static ArrayList<ScheduleType> getList(){
        ArrayList<ScheduleType> list = new ArrayList<>();
        Collection<ScheduleType> types = _map.values();
        for (ScheduleType type:types){
            list.add(type);
        }
        return list;
    }


}
