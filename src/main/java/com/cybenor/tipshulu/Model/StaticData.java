/*
 * Mutable static fields that every screen reads and writes, so their values outlive an activity
 * and, in one process, a test, until something resets them.
 */
package com.cybenor.tipshulu.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * State shared between the screens: the ad settings that the splash reads from the database's
 * "Ads" node, the rows the channel list shows, the row picked for the player and the list's mode
 * ("allchannels" or "favorite").
 */
public class StaticData {
    /**
     * A key absent from the settings leaves its field as it was, so these defaults hold only until
     * a value first arrives.
     */
    public static boolean BANNER_IS_SHOWN = false;
    public static boolean INTERSTITIAL_IS_SHOWN = false;
    public static boolean NATIVE_IS_SHOWN = false;
    public static String BANNER_ID = "";
    public static String NATIVE_AD_ID = "";
    public static String INTERSTITIAL_ID = "";
    public static int SHOW_INTERSTITIAL_DELAY = 0;
    public static List<tvChannel> tvChannelList = new ArrayList<>();
    public static int pos = 0;
    public static String activity = "allchannels";
}
