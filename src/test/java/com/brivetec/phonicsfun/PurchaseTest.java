/*
 * Checks ad removal against the billing stub's store. Clicking the ads button shows the wait
 * screen, and once the posted billing answers have run the menu returns. After an unpaid flow ads
 * stay on; after a paid one they are off both in GameSettings and in the saved SHOW_ADS flag. A
 * later menu must find the held purchase and turn ads off even after the flag was reset to true.
 */
package com.brivetec.phonicsfun;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.brivetec.phonicsfun.helper.GameSettings;

import org.junit.Test;

/** Removing ads through the billing stand-in. */
public class PurchaseTest extends AppTest {

    static void assertShown(Activity menu, int id, int visibility) {
        assertEquals(visibility, menu.findViewById(id).getVisibility());
    }

    @Test
    public void unpaidFlowReturnsToTheMenuAndAPaidOneTurnsAdsOffForGood() {
        Activity menu = start(MenuScreenActivity.class, null);
        SharedPreferences p = menu.getSharedPreferences("Phonics_Saved_Game", 0);
        // Lets the stub's posted connection and purchase queries answer before the button is used.
        idle(10);
        View ads = menu.findViewById(R.id.adsBtn);
        for (boolean paid : new boolean[] {false, true}) {
            // The pay flag is used up by this one click.
            if (paid) BillingClient.payNextPurchase();
            ads.performClick();
            assertShown(menu, R.id.screen_wait, View.VISIBLE);
            assertShown(menu, R.id.screen_main, View.GONE);
            idle(10);
            assertShown(menu, R.id.screen_wait, View.GONE);
            assertShown(menu, R.id.screen_main, View.VISIBLE);
            assertShown(menu, R.id.adsBtn, paid ? View.GONE : View.VISIBLE);
            assertEquals(!paid, GameSettings.showAds);
            assertEquals(!paid, p.getBoolean("SHOW_ADS", true));
        }
        // A new start with the setting lost: the acknowledged purchase is found again.
        p.edit().putBoolean("SHOW_ADS", true).commit();
        Activity next = start(MenuScreenActivity.class, null);
        assertShown(next, R.id.adsBtn, View.GONE);
        assertFalse(p.getBoolean("SHOW_ADS", true));
        assertFalse(GameSettings.showAds);
    }
}
