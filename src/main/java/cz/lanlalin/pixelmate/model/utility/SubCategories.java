/*
 * Fills two lookup tables in the constructor. One maps each category id to an ordered map from
 * subcategory id to display label. The other maps the same category ids (1, 2, 3, 5, 7 and 8) to
 * an integer value. The getters return these field instances directly, so every caller shares them
 * and any change a caller makes is visible to the others.
 */
package cz.lanlalin.pixelmate.model.utility;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class SubCategories {
    /**
     * The outer HashMap gives no order over categories. Each inner LinkedHashMap keeps insertion
     * order, so labels come back in the order they are put below; flats, for example, starts with
     * 15 "1+1" and then 16 "1+kk".
     */
    HashMap<Integer, LinkedHashMap<Integer, String>> subCategories = new HashMap<Integer, LinkedHashMap<Integer, String>>();
    HashMap<Integer, Integer> areas = new HashMap<Integer, Integer>();

    /**
     * The order of the two calls does not matter because each fills its own map. Calling either
     * initializer again overwrites the same keys rather than adding duplicates.
     */
    public SubCategories() {
        initializeSubCategories();
        initializeAreas();
    }

    public HashMap<Integer, LinkedHashMap<Integer, String>> getSubCategories() {
        return subCategories;
    }

    /**
     * Category 5 gets 5000; the other five categories get 1000.
     */
    public void initializeAreas() {
        areas.put(1, 1000);
        areas.put(2, 1000);
        areas.put(3, 1000);
        areas.put(5, 5000);
        areas.put(7, 1000);
        areas.put(8, 1000);
    }

    public HashMap<Integer, Integer> getAreas() {
        return areas;
    }

    /**
     * Within each category the insertion order follows the labels, not the ids. In flats, for
     * example, 229 "4+2" goes between 21 "4+1" and 22 "4+kk", so any list built by iterating shows
     * labels in this order.
     */
    public void initializeSubCategories() {
        //Category: Flats
        LinkedHashMap<Integer, String> flats = new LinkedHashMap<Integer, String>();
        flats.put(15, "1+1");
        flats.put(16, "1+kk");
        flats.put(17, "2+1");
        flats.put(18, "2+kk");
        flats.put(19, "3+1");
        flats.put(20, "3+kk");
        flats.put(21, "4+1");
        flats.put(229, "4+2");
        flats.put(22, "4+kk");
        flats.put(202, "5+1");
        flats.put(230, "5+2");
        flats.put(256, "5+kk");
        flats.put(203, "6+1");
        flats.put(204, "více než 6+1");
        flats.put(14, "Garsoniera");
        flats.put(615, "Pokoj");
        flats.put(250, "Půdní byt");

        //Category: Houses
        LinkedHashMap<Integer, String> houses = new LinkedHashMap<Integer, String>();
        houses.put(415, "Činžovní dům");
        houses.put(24, "Rodinný dům");
        houses.put(25, "Vila");

        //Category: Cottages
        LinkedHashMap<Integer, String> cottages = new LinkedHashMap<Integer, String>();
        cottages.put(27, "Chalupa");
        cottages.put(26, "Chata");
        cottages.put(714, "Ubytování");
        cottages.put(28, "Zemědělská usedlost");

        //Category: Commercial
        LinkedHashMap<Integer, String> commercial = new LinkedHashMap<Integer, String>();
        commercial.put(32, "Administrativní budova");
        commercial.put(36, "Hotel");
        commercial.put(30, "Kancelář");
        commercial.put(31, "Obchodní prostor");
        commercial.put(39, "Ostatní komerční objekt");
        commercial.put(37, "Pension");
        commercial.put(35, "Provozní areál");
        commercial.put(38, "Restaurace, bar");
        commercial.put(33, "Skladovací prostory");
        commercial.put(34, "Výrobní prostory");
        commercial.put(459, "Zemědělský objekt");

        //Category: Land
        LinkedHashMap<Integer, String> land = new LinkedHashMap<Integer, String>();
        land.put(45, "Les");
        land.put(44, "Louka");
        land.put(40, "Pozemek, bydlení");
        land.put(41, "Pozemek, komerční");
        land.put(672, "Sady, vinice");
        land.put(46, "Vodní plocha");
        land.put(42, "Zahrada");
        land.put(43, "Zemědělská půda");

        //Category: Others
        LinkedHashMap<Integer, String> others = new LinkedHashMap<Integer, String>();
        others.put(47, "Garáž");
        others.put(612, "Garážové stání");
        others.put(614, "Mobilheimy");
        others.put(49, "Nezařazené");
        others.put(613, "Parkovací stání");
        others.put(661, "Půdní prostor");
        others.put(699, "Vinný sklep");
        others.put(48, "Zámek, hrad, památka");

        // The put order here is not the key order: cottages get id 8 and commercial gets id 3. A
        // category id with no entry here makes get return null.
        subCategories.put(1, flats);
        subCategories.put(2, houses);
        subCategories.put(8, cottages);
        subCategories.put(3, commercial);
        subCategories.put(5, land);
        subCategories.put(7, others);
    }
}
