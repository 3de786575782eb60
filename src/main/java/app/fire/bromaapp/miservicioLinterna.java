/*
 * Turns the camera flash on each time the service is started and off when it is destroyed, so the
 * torch stays lit only while the service runs; both paths go through one helper.
 */
package app.fire.bromaapp;

import android.app.Service;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.os.IBinder;

// Prende el flash de la camara como linterna mientras el servicio corre
public class miservicioLinterna extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        linterna(true);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        linterna(false);
        super.onDestroy();
    }

    private void linterna(boolean prender) {
        try {
            CameraManager camara = (CameraManager) getSystemService(CAMERA_SERVICE);
            // Only the first camera id is used; any failure, such as an empty id list or a camera
            // without flash, is printed and the call returns without changing the torch.
            camara.setTorchMode(camara.getCameraIdList()[0], prender);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
