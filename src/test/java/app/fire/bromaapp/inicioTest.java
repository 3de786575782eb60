/*
 * Checks that the launcher intent resolves to inicio, that each of its three buttons opens its own
 * screen, and that an appclose extra passed to inicio is shown as a toast.
 */
package app.fire.bromaapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.fire.bromaapp.GameTerror.escanear_QRTerror;

@RunWith(RobolectricTestRunner.class)
public class inicioTest {

    @Test
    public void elLanzadorAbreInicioQueLlevaACadaPantalla() {
        Application app = RuntimeEnvironment.getApplication();
        Intent lanzador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // resolveActivity picks the manifest's MAIN/LAUNCHER entry for this package.
        ResolveInfo info = app.getPackageManager().resolveActivity(lanzador, 0);
        assertEquals(inicio.class.getName(), info.activityInfo.name);

        int[] botones = {R.id.enviar, R.id.recibir, R.id.ayuda};
        Class<?>[] pantallas = {escanear_QRTerror.class, recibe_mje.class, help.class};
        for (int i = 0; i < botones.length; i++) {
            // A new inicio is built for each button because every handler calls finish after
            // starting the next screen.
            inicio pantalla = Robolectric.buildActivity(inicio.class, lanzador).setup().get();
            pantalla.findViewById(botones[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // screen its own button started.
            assertEquals(pantallas[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        // Started without the appclose extra, inicio shows no toast.
        assertEquals(null, ShadowToast.getLatestToast());
    }

    @Test
    public void muestraElAvisoDeAppCerrada() {
        Application app = RuntimeEnvironment.getApplication();
        // The extra's text is shown unchanged as a long toast.
        Intent it = new Intent(app, inicio.class).putExtra("appclose", app.getString(R.string.app_se_a_cerrado));
        Robolectric.buildActivity(inicio.class, it).setup();
        assertEquals(app.getString(R.string.app_se_a_cerrado), ShadowToast.getTextOfLatestToast());
    }
}
