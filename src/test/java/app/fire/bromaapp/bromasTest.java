/*
 * Pairs two phones with Telefonos.emparejar, then presses every prank button on the sender in turn
 * and checks both sides. Each row of the table drives one press: the sender's immediate feedback,
 * the receiver's effect (a ghost screen, the ringtone, vibration, a started service or spoken
 * text), and then ten simulated seconds in 500 ms steps that check when the sender re-enables and
 * when the ghost closes. The rows share one pair and one vibrator, so each relies on the one
 * before having fully reset, and the heart row reads a vibration left by an earlier row.
 */
package app.fire.bromaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class bromasTest {

    @Test
    public void cadaBotonHaceSuBromaEnElReceptor() throws Exception {
        Telefonos.emparejar();
        Application app = RuntimeEnvironment.getApplication();
        envia_mensa2 emisor = Telefonos.emisor;
        recibe_mje receptor = Telefonos.receptor;
        // Consumes any voice service start already queued and creates the speech service once with
        // its engine ready, so later calls to dicho report only text spoken after a press.
        Telefonos.dicho();
        Vibrator vibrador = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        CameraManager camara = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);

        // {boton, tiempo atenuado, imagen pulsada, imagen en reposo, sonido, imagen del fantasma, tiempo del fantasma, texto dicho}
        int[][] bromas = {
            {R.id.idloca, 3000, R.drawable.locagif, R.drawable.locamarco, R.raw.llamadmp3, R.drawable.locagif, 2000, 0},
            {R.id.idgrito, 3000, R.drawable.gritogif, R.drawable.gritomarco, R.raw.terror3mp3, R.drawable.gritogif, 3000, 0},
            {R.id.idmonja, 3500, R.drawable.monjagif, R.drawable.monjamarco, R.raw.fondomp3, R.drawable.monjagif, 3000, 0},
            {R.id.iddisparos, 5500, R.drawable.disparogif, R.drawable.disparomarco, R.raw.disparosmp3, R.drawable.disparogif, 4000, 0},
            {R.id.idcucaracha, 3000, R.drawable.cucaragif, R.drawable.cucaramarco, R.raw.cucarachamp3, R.drawable.cucaragif, 2500, 0},
            {R.id.idarania, 5500, R.drawable.araniagif, R.drawable.araniamarco, R.raw.cucarachamp3, R.drawable.araniagif, 3000, 0},
            {R.id.idmosca, 9000, R.drawable.moscagif, R.drawable.moscamarco, R.raw.moscamp3, R.drawable.moscagif, 7000, 0},
            {R.id.idrisa, 4000, R.drawable.risasgif, R.drawable.risamarco, R.raw.risamalvadamp3, R.drawable.risasgif, 3500, 0},
            {R.id.idvidrio, 2500, R.drawable.imavidrioroto, R.drawable.vidrorotomarco, R.raw.vidriomp3, R.drawable.imaalpha, 2000, 0},
            {R.id.idfuego, 7500, R.drawable.fuegogif2, R.drawable.fuegomarco, R.raw.fuego1, R.drawable.fuegogif2, 3500, R.string.arderas},
            {R.id.idsilencio, 4000, R.drawable.silenciogif, R.drawable.silenciomarco, 0, R.drawable.silenciogif, 5500, R.string.silencio},
            {R.id.idviejo, 4000, R.drawable.viejogif, R.drawable.viejomarco, 0, R.drawable.viejogif, 3500, R.string.holaa},
            {R.id.idsonTel, 5000, R.drawable.tel_sonangif, R.drawable.imatel_sonan1, R.raw.telefonomp3, 0, 0, 0},
            {R.id.idVibra, 2000, R.drawable.tel_vibra_gif, R.drawable.imatel_vibra, 0, 0, 0, 0},
            {R.id.idlint_on, 2000, R.drawable.tel_prendidogif, R.drawable.imatel_prendido, 0, 0, 0, 0},
            {R.id.idCora, 9500, R.drawable.gifcorazonlate, R.drawable.corazomarco, 0, 0, 0, R.string.corazon},
        };
        // A zero in a column skips that check: no sound to verify, no ghost screen opened, or
        // nothing spoken.
        for (int[] b : bromas) {
            ImageView boton = emisor.findViewById(b[0]);
            // The button watched for dimming is idCora for every row except idCora's own, where
            // idloca is used instead.
            View otro = emisor.findViewById(b[0] == R.id.idCora ? R.id.idloca : R.id.idCora);
            boton.performClick();
            assertEquals(b[2], shadowOf(boton.getDrawable()).getCreatedFromResId());
            // While a prank runs, send and the other buttons drop to 0.4 alpha and only the
            // pressed button stays at full alpha.
            assertEquals(0.4f, emisor.findViewById(R.id.idsend).getAlpha(), 0);
            assertEquals(0.4f, otro.getAlpha(), 0);
            assertEquals(1f, boton.getAlpha(), 0);

            recibe_mje fantasma = null;
            ServiceController<miservicioLinterna> linterna = null;
            // How arrival is detected depends on the row: ghost rows wait for a new receiver
            // screen, the ringtone waits for telefonomp3 on sp1, vibration waits for a 1000 ms
            // vibrate, and the rest (flash, heart) wait for a started service.
            if (b[5] != 0) {
                Telefonos.esperar(() -> shadowOf(app).peekNextStartedActivity() != null);
                fantasma = Telefonos.siguiente(recibe_mje.class);
                assertEquals(b[5], shadowOf(fantasma.gif1.getDrawable()).getCreatedFromResId());
            } else if (b[0] == R.id.idsonTel) {
                Telefonos.esperar(() -> shadowOf(receptor.sp1).wasResourcePlayed(R.raw.telefonomp3));
            } else if (b[0] == R.id.idVibra) {
                Telefonos.esperar(() -> shadowOf(vibrador).getMilliseconds() == 1000);
            } else {
                Telefonos.esperar(() -> shadowOf(app).peekNextStartedService() != null);
            }
            if (b[0] == R.id.idlint_on) {
                // Builds the flashlight service from the start request the receiver made and runs
                // onStartCommand, which lights camera "0" registered by Telefonos.preparar.
                linterna = Robolectric.buildService(miservicioLinterna.class, shadowOf(app).getNextStartedService())
                        .create().startCommand(0, 1);
                assertTrue(shadowOf(camara).getTorchMode("0"));
            }
            if (b[4] != 0) assertTrue(shadowOf(receptor.sp1).wasResourcePlayed(b[4]));
            // dicho starts every queued voice service and returns the text last spoken, compared
            // with the row's string resource.
            if (b[7] != 0) assertEquals(app.getString(b[7]), Telefonos.dicho());
            // For broken glass the ghost's gif1 shows imaalpha, while the cracked-glass image is
            // placed in its imaQR view.
            if (b[0] == R.id.idvidrio) {
                ImageView vidrio = fantasma.findViewById(R.id.imaQR);
                assertEquals(R.drawable.imavidrioroto, shadowOf(vidrio.getDrawable()).getCreatedFromResId());
            }

            // el emisor queda atenuado su tiempo y el fantasma se va pasado el suyo
            for (int t = 500; t <= 10000; t += 500) {
                // t is the elapsed time after the press. Example for idloca: otro is disabled for
                // t = 500 to 2500 and enabled from 3000, and the ghost is finishing from 2000 on.
                Telefonos.correr(500);
                assertEquals(t >= b[1], otro.isEnabled());
                if (fantasma != null) assertEquals(t >= b[6], fantasma.isFinishing());
                // By 1500 ms the receiver has asked to stop the flashlight service; destroying the
                // controller runs onDestroy, which turns the torch off.
                if (linterna != null && t == 1500) {
                    assertEquals(miservicioLinterna.class.getName(),
                            shadowOf(app).getNextStoppedService().getComponent().getClassName());
                    linterna.destroy();
                    assertFalse(shadowOf(camara).getTorchMode("0"));
                }
                // el corazon late 4 s despues de hablar: suena y vibra cada segundo
                if (b[0] == R.id.idCora) {
                    assertEquals(t >= 4000, shadowOf(receptor.sp1).wasResourcePlayed(R.raw.corazonmp3));
                    // The 1000 ms value is left over from the idVibra row; the heart's own 250 ms
                    // vibration is seen from 4500 ms on.
                    assertEquals(t >= 4500 ? 250 : 1000, shadowOf(vibrador).getMilliseconds());
                }
            }
            // Once the loop ends the sender is fully restored: the other button is back to full
            // alpha and the pressed button shows its resting image.
            assertEquals(1f, otro.getAlpha(), 0);
            assertEquals(b[3], shadowOf(boton.getDrawable()).getCreatedFromResId());
        }
    }
}
