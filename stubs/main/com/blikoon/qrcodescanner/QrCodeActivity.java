// Stand-in for the QR scanner com.blikoon.qrcodescanner (not served; it reads the camera, a device):
// decodes with zxing the picture qr.png in the app's cache folder, the frame the camera would see.
package com.blikoon.qrcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;

public class QrCodeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent datos = new Intent();
        Bitmap foto = BitmapFactory.decodeFile(new File(getCacheDir(), "qr.png").getPath());
        try {
            if (foto == null) {
                throw new IllegalStateException("no hay imagen");
            }
            int w = foto.getWidth();
            int h = foto.getHeight();
            int[] pixeles = new int[w * h];
            foto.getPixels(pixeles, 0, w, 0, 0, w, h);
            BinaryBitmap imagen = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixeles)));
            datos.putExtra("com.blikoon.qrcodescanner.got_qr_scan_relult", new QRCodeReader().decode(imagen).getText());
            setResult(RESULT_OK, datos);
        } catch (Exception e) {
            datos.putExtra("com.blikoon.qrcodescanner.error_decoding_image", "error_decoding_image " + e);
            setResult(RESULT_CANCELED, datos);
        }
        finish();
    }
}
