/*
 * Runs the app on the file DatabaseReference reads by default and prints the list's rows; it
 * asserts nothing.
 */
package com.cybenor.tipshulu.Views;

import org.junit.Test;

/** Starts the app in the Robolectric host on the stand-in's data and prints the channel list. */
public class Start extends AppTest {
    @Test
    public void start() {
        ChannelsActivity channels = startApp();
        System.out.println("Channel list: " + ChannelsTest.rows(channels));
    }
}
