/*
 * Opens the help screen from inicio and checks that its video view starts with video1, switches to
 * video2 on a button, and that leaving goes through an interstitial ad before returning to inicio.
 * Telefonos.preparar makes the app's System.exit be counted in salidas instead of ending the test
 * process.
 */
package app.fire.bromaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class helpTest {

    @Test
    public void muestraLosVideosYVuelvePorElAnuncio() {
        Application app = Telefonos.preparar();
        Robolectric.buildActivity(inicio.class).setup().get().findViewById(R.id.ayuda).performClick();
        help ayuda = Telefonos.siguiente(help.class);
        VideoView video = ayuda.findViewById(R.id.videoview);
        assertEquals("android.resource://app.fire.bromaapp/" + R.raw.video1, shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        ayuda.findViewById(R.id.video2).performClick();
        assertEquals("android.resource://app.fire.bromaapp/" + R.raw.video2, shadowOf(video).getVideoURIString());

        // volver pasa por el anuncio: al cerrarse, inicio y la app termina
        ayuda.findViewById(R.id.volver).performClick();
        assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
        // Right after the press nothing has opened yet; inicio is started only when the main
        // looper runs and the ad closes.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        Telefonos.correr(0);
        assertEquals(inicio.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ayuda.isFinishing());
        // Exactly one exit is recorded, the one made when leaving help.
        assertEquals(1, Telefonos.salidas);
    }
}
