/*
 * Resolves the package's MAIN/LAUNCHER entry from the manifest, starts that activity through
 * create, start and resume, then draws its whole window into a bitmap. The test has no assertions:
 * it fails only if resolving, starting, drawing or writing the file throws. NATIVE graphics mode
 * is what makes the drawing produce real pixels in the PNG.
 */
package app.fire.bromaapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

// El arranque de la app (README): abre la actividad MAIN/LAUNCHER como lo hace el lanzador del telefono
// y guarda una imagen de su pantalla en target/inicio.png
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        Intent lanzador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match; if the manifest declares no launcher activity the list is
        // empty and the test fails here.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(lanzador, 0).get(0);
        lanzador.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // The class is loaded by the resolved name, so the test follows whatever the manifest
        // declares rather than a fixed class.
        Activity pantalla = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), lanzador)
                .setup().get();

        View raiz = pantalla.getWindow().getDecorView();
        // Width and height come from the decor view after setup has laid it out; a zero size would
        // make createBitmap throw.
        Bitmap imagen = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(imagen));
        // The path is relative to the working directory, so the target folder must already exist.
        try (FileOutputStream salida = new FileOutputStream("target/inicio.png")) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        System.out.println("Abierta " + info.activityInfo.name + "; imagen en target/inicio.png");
    }
}
