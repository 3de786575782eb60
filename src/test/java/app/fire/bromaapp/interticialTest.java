/*
 * Presses send sixteen times on a sender built with no paired addresses and counts how often the
 * interstitial was shown, read from the private mInterstitialAd field. A shown ad is detected by
 * the ad no longer being loaded right after the press.
 */
package app.fire.bromaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class interticialTest {

    @Test
    public void elAnuncioSaleAlSextoEnvioYLuegoCadaCinco() {
        envia_mensa2 emisor = Robolectric.buildActivity(envia_mensa2.class).setup().get();
        InterstitialAd anuncio = ReflectionHelpers.getField(emisor, "mInterstitialAd");
        int mostrados = 0;
        for (int envio = 1; envio <= 16; envio++) {
            emisor.findViewById(R.id.idsend).performClick();
            if (!anuncio.isLoaded()) {
                mostrados++;
                // Only the 6th, 11th and 16th sends may show the ad.
                assertTrue("envio " + envio, envio == 6 || envio == 11 || envio == 16);
                // al cerrarse se pide el siguiente
                Telefonos.correr(0);
                assertTrue(anuncio.isLoaded());
            }
        }
        assertEquals(3, mostrados);
        // Showing ads never closes the sender screen.
        assertFalse(emisor.isFinishing());
    }
}
