/*
 * Four static lists that every class in the process reads and changes directly; they last as long
 * as the process and, typed as Object, accept any element.
 */
package com.seldeVo.textagram.BatonRouge.Reno;

import java.util.ArrayList;

/**
 * Four lists shared by the screens; Laredo resets them on every launch and the hosts check that
 * all four are empty before they ask for a rating.
 */
public class DataStore {
    public static ArrayList<Object> items = new ArrayList<>();
    public static ArrayList<Object> recentItems = new ArrayList<>();
    public static ArrayList<Object> cachedItems = new ArrayList<>();
    public static ArrayList<Object> selectedItems = new ArrayList<>();
}
