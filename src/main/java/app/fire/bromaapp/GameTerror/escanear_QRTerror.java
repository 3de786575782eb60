/*
 * Runs a QR-scanning screen that collects up to five IPv4-style addresses and passes them on to
 * another screen. On creation it launches the scanner activity right away, or asks for camera
 * permission first and launches the scanner once it is granted. Each scan result comes back
 * through onActivityResult. There it is checked against earlier entries, validated by evaluaQr and
 * stored in the result array, with Npart as the counter. Iniciarterror sends the stored addresses
 * as extras named IP0 to IP4.
 */
package app.fire.bromaapp.GameTerror;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.fire.bromaapp.R;
import app.fire.bromaapp.envia_mensa2;
import app.fire.bromaapp.inicio;

import com.blikoon.qrcodescanner.QrCodeActivity;

public class escanear_QRTerror extends AppCompatActivity {
    /**
     * Request code that ties the permission callback in onRequestPermissionsResult to the request
     * made by requestCameraPermission.
     */
    private int CAMERA_PERMISSION_CODE=24;

    int cameraClosed=1;
    private static final int REQUEST_CODE_QR_SCAN = 101;
    Button btn1,btn2;
    TextView tex1,tex2;
    Typeface type;
    SoundPool sp;
    /**
     * Sound id returned by SoundPool.load and played by sonidoBoton.
     */
    int sonido_a_reproducir = 0;
    /**
     * Number of accepted scans; it is also the index of the next free slot in result, and it is
     * shown on tex1.
     */
    int Npart=0;
    /**
     * Five slots; unfilled ones stay null and are still sent as extras by Iniciarterror.
     */
    String[] result;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_escanear_terror);
        type = Typeface.createFromAsset(this.getAssets(), "fonts/grobold.ttf");
        sp = new SoundPool(0,AudioManager.STREAM_MUSIC,1);
        sonido_a_reproducir = sp.load(getApplicationContext(),R.raw.botefecmp3,1);

        result=new String [5];
        btn1= findViewById(R.id.but_ini);
        btn2= findViewById(R.id.scan);
        tex1=findViewById(R.id.tex1);
        tex2=findViewById(R.id.tex2);
        // If permission is missing, the system dialog's answer arrives in
        // onRequestPermissionsResult, which opens the scanner when the answer is a grant.
        if (canOpenCamera()) {
            openCamera();
        } else {
            requestCameraPermission();
        }

        tex1.setTypeface(type);
        tex2.setTypeface(type);
        btn1.setTypeface(type);
        btn2.setTypeface(type);

    }
    /**
     * Plays the loaded click once at full volume on both channels, at normal rate, with loop 0
     * meaning no repeat.
     */
    public void sonidoBoton(){
        int prioridad=1;
        int loop=0;
        float vel=1;
        float derecha=1;
        float izquierda=1;
        sp.play(sonido_a_reproducir,izquierda,derecha,prioridad,loop,vel);
    }
    private void openCamera() {
        startActivityForResult(new Intent(this, QrCodeActivity.class), REQUEST_CODE_QR_SCAN);
        cameraClosed=0;
    }

    private boolean canOpenCamera() {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
    }

    private void requestCameraPermission() {
        // Shows the explanation toast only when Android reports that a rationale should be shown,
        // then asks for permission either way.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            Toast.makeText(getApplicationContext(),getString(R.string.Permiso_requerido_para_abrir_la_cámara),Toast.LENGTH_SHORT).show();
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CAMERA_PERMISSION_CODE) {
            // An empty grant array is treated the same as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                Toast.makeText(this, getString(R.string.Vaya_acabas_de_negar_el_permiso_de_la_camara), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result without data ends here. One that carries data shows its decoding error
        // and still continues to the request-code check.
        if(resultCode != RESULT_OK) {
            if (data == null) {
                return;
            }
            Toast.makeText(this,getString(R.string.error_al_escanear)+" "+data.getStringExtra("com.blikoon.qrcodescanner.error_decoding_image"),Toast.LENGTH_LONG).show();
        }
        if(requestCode == REQUEST_CODE_QR_SCAN) {
            if(data==null){
                return;
            }
            //Getting the passed result
            String result = data.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult");

            for (int i=0;i<this.result.length;i++){
                if (this.result[i]!=null){
                    if (this.result[i].equalsIgnoreCase(result)){
                        Toast.makeText(this,getString(R.string.El_codigo_qr_ya_fue_escaneado),Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }

            if (result == null) {
                return;
            }

            if (evaluaQr(result)){
                // This writes slot Npart while Npart is 0 to 4, so slots fill in scan order.
                if (Npart<5){
                    this.result[Npart]=result;
                }
                Npart++;
                tex1.setText(":"+Npart+":");
            }

        }
    }

    /**
     * Once Npart reaches 5, further scans are refused before any animation, sound or camera
     * launch.
     */
    public void scanBarCode(View view){
        if (Npart>4){
            Toast.makeText(this, getString(R.string.limite_dispositivos5), Toast.LENGTH_LONG).show();
        }else {
            dila1(view);
            sonidoBoton();
            if (canOpenCamera()) {
                openCamera();
            } else {
                requestCameraPermission();
            }
        }
    }

    public void Iniciarterror(View view){
        dila1(view);
        sonidoBoton();
        // At least one accepted scan is needed; finish() afterwards keeps this screen out of the
        // back stack.
        if (Npart>0){// equipo escaneado
            Intent propias=new Intent(this, envia_mensa2.class);

            propias.putExtra("IP0",result[0]);
            propias.putExtra("IP1",result[1]);
            propias.putExtra("IP2",result[2]);
            propias.putExtra("IP3",result[3]);
            propias.putExtra("IP4",result[4]);

            startActivity(propias);
            finish();
        }else {
            Toast.makeText(this,getString(R.string.No_hay_Ningun_dispositivo_Escaneado),Toast.LENGTH_LONG).show();
        }

    }

    // Accepts only digits and dots, 7 to 16 characters, with exactly three dots (an IPv4 address)
    public boolean evaluaQr(String cadena){
        // Counts dots seen; only an exact count of 3 is accepted after the character loop.
        int puntos=0;
        for (int i = 0; i < cadena.length(); i++) {
            int ver=0;
            // Because '.' is the first character of the allowed set, a dot sets ver to 1 on the
            // first pass and then breaks, so each dot is counted exactly once.
            for (int j = 0; j < ".1234567890".length(); j++) {
                if (cadena.charAt(i)==".1234567890".charAt(j)){
                    ver=1;
                }
                if (cadena.charAt(i)=='.'){
                    puntos++;
                    break;
                }
            }
            // The length test runs inside the loop, so an empty string never reaches it and is
            // rejected by the dot count instead; for "1.2.3" (length 5) the first character
            // already fails this check.
            if (ver==0 || cadena.length()<7 || cadena.length()>16){
                Toast.makeText(this,getString(R.string.error_al_escanear)+" "+cadena,Toast.LENGTH_LONG).show();
                return false;
            }
        }
        if (puntos==3){
            return true;
        }else {
            Toast.makeText(this,puntos+" qr "+cadena,Toast.LENGTH_LONG).show();
            return false;
        }

    }

    @Override
    protected void onDestroy() {
        // Frees the sound pool's loaded samples before the activity is torn down.
        sp.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back navigation opens inicio explicitly and finishes this screen rather than only
        // popping it.
        startActivity(new Intent(this, inicio.class));
        finish();
    }

    /**
     * Plays the button scaling animation on whichever view was tapped.
     */
    public void dila1(View view){
        view.startAnimation(AnimationUtils.loadAnimation(this,R.anim.dilatacionboton));
    }
}
